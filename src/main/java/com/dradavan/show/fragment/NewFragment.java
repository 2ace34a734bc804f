/*
 * Shows the paged video list and auto-plays the first fully visible video player when scrolling
 * settles. Paging follows a request and notifyRefresh cycle, where page 1 replaces mList and later
 * pages append, and a page under 20 items ends load-more. A failed later page calls the base
 * onLoadMoreData with the previous page. A scroll listener added in onActivityCreated keeps
 * firstVisible and visibleCount current. When scrolling stops on Wi-Fi, or once the Wi-Fi tip
 * dialog has been shown, autoPlayVideo scans the visible children and either starts one player or
 * releases all of them. Players are also released when the fragment goes invisible and before a
 * pull-to-refresh reload.
 */
package com.dradavan.show.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.VideoAdapter;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.VideoParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends SupportListFragment {

    private VideoAdapter mAdapter;


    /**
     * Items loaded so far. While it is empty, no scroll-driven auto-play or visible-range tracking
     * happens.
     */
    private List<VideoBean> mList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached to mRecyclerView, which must be non-null at this point.
        addScrollListener();
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        // Stops any playing video once the fragment is no longer visible.
        JCVideoPlayer.releaseAllVideos();
    }

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Auto-play is attempted only when scrolling has come to rest, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Playback starts automatically only on Wi-Fi or after the Wi-Fi tip dialog
                    // has been shown, and never while mList is empty.
                    if (!mList.isEmpty()
                            && (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED)) {
                        autoPlayByChange(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    // This cast assumes a LinearLayoutManager, and any other manager throws
                    // ClassCastException. visibleCount is recomputed only when the first visible
                    // position changes, so first 3 and last 5 gives 5 - 3 + 1 = 3.
                    final int firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisible != firstVisiblePosition) {
                        firstVisible = firstVisiblePosition;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }

            }
        });
    }

    private void autoPlayByChange(RecyclerView recyclerView) {
        // Recomputed here because onScrolled updates visibleCount only when the first visible
        // position changes, so the count could be stale when scrolling stops.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }


    /**
     * These fields are shared with the scroll listener and start at 0. With visibleCount at 0,
     * autoPlayVideo skips its loop and releases all videos.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        // i indexes the RecyclerView's attached child views, not adapter positions. Null views and
        // children without an R.id.player view are skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.player) == null) {
                continue;
            }
            JCVideoPlayerStandardNormal videoPlayerStandard1 = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
            Rect videoRect = new Rect();
            // getLocalVisibleRect fills videoRect with the unclipped part of the player, in the
            // player's own coordinates.
            videoPlayerStandard1.getLocalVisibleRect(videoRect);
            int videoheight3 = videoPlayerStandard1.getHeight();
            Log.e("videoTest", "i=" + i + "===" + "videoheight3:" + videoheight3 + "===rect.top:" + videoRect.top + "===rect.bottom:" + videoRect.bottom);
            // A player counts only when neither its top nor its bottom is clipped. For example, a
            // 400-pixel player fully on screen gives top 0 and bottom 400, but with 120 pixels
            // scrolled off the top it gives top 120, so it is passed over.
            if (videoRect.top == 0 && videoRect.bottom == videoheight3) {
                // only start a player that is idle (0) or failed (7)
                if (videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                    Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                    videoPlayerStandard1.autoPlayer();
                }
                // The scan stops at the first fully visible player even if it is already playing.
                // So at most one player is started, and the release below is skipped.
                return;
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no scanned child has a fully visible player.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Any playing video is released before page 1 is reloaded.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }


    /**
     * page is effectively final, so the anonymous callback may read it.
     */
    private void request(int page) {
        Request request = RequestUtils.newVideoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = videoParser.getList();
                // page == 1 tells notifyRefresh to replace the list instead of appending to it.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    // The qualified super call reaches the base onLoadMoreData directly, bypassing
                    // this class's override, so no request is sent. It is given page - 1, for
                    // example 2 after page 3 fails.
                    NewFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Example: page 1 with 8 videos clears mList, adds the 8 and ends load-more, while page 1 with
     * 20 leaves it open. Later pages of 20 are appended with load-more open, and shorter, null or
     * empty pages append what they have and end it. A null or empty first page only shows the
     * empty view.
     */
    public void notifyRefresh(boolean isFromFirst, List<VideoBean> list) {
        if (isFromFirst) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                // The adapter is told about the cleared list before the new items are added and
                // set on it.
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            }
        } else {
            if (list == null || list.isEmpty() || list.size() < 20) {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            } else {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            }
        }
    }


    @Override
    public View getEmptyView() {
        // Inflated with getParentView for layout params but not attached.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Created on each call and kept in mAdapter, whose setData notifyRefresh calls.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the loaded items are ignored, and the video id is read from
                // mList, not from the adapter.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }

}
