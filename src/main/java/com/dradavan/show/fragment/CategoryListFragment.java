/*
 * Shows one channel's paged video list and auto-plays inline players as the user scrolls.
 * requestData, onRefreshData and onLoadMoreData all call request with a page number. Its callback
 * passes the result to notifyRefresh, which replaces the list for page 1, appends for any other
 * page, and finishes load-more when a page holds fewer than 20 items. The scroll listener tracks
 * the first visible position and the visible count. When scrolling stops, autoPlayVideo starts the
 * first fully visible player or else releases all players. Playback is also released on pause,
 * when the page becomes invisible, and on refresh.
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

/**
 * 分类视频列表
 */
public class CategoryListFragment extends SupportListFragment {
    private int mChannelId;
    private VideoAdapter mAdapter;
    /**
     * Backs the adapter: notifyRefresh fills it, setData receives this same list, and item clicks
     * read video ids from it.
     */
    private List<VideoBean> mList = new ArrayList<>();
    /**
     * onScrolled keeps these two up to date, and autoPlayVideo uses visibleCount to bound its loop
     * over rows.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding channel_id, as CategoryFragment's pager supplies;
        // without one getArguments() returns null.
        mChannelId = getArguments().getInt("channel_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRecyclerView belongs to the base class's view, so it is configured after the view
        // exists, in onActivityCreated.
        mRecyclerView.setHasFixedSize(true);
        addScrollListener();
    }


    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        // Stops playback when this page stops being visible, such as when the pager moves to
        // another tab.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 " , String.valueOf(newState));
                // Auto-play is tried only when scrolling settles, the list has data, and the
                // device is on Wi-Fi or the mobile-data tip dialog has already been shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!mList.isEmpty())
                        if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            autoPlayByChange(recyclerView);
                            return;
                        }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    int visibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The count is recomputed only when the first visible item changes. Example:
                    // with positions 3 to 6 on screen, firstVisible becomes 3 and visibleCount
                    // becomes 6 - 3 + 1 = 4.
                    if (firstVisible != visibleItem) {
                        firstVisible = visibleItem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    private void autoPlayByChange(RecyclerView recyclerView) {
        // The count is recomputed here because onScrolled refreshes it only when the first visible
        // position changes.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible +
                "visibleItemCount =  " + visibleCount);
        // getChildAt indexes the views currently attached to the RecyclerView, not adapter
        // positions, so i walks the on-screen rows from the top. Rows without a player view are
        // skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal jcVideoPlayer = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
                Rect rect = new Rect();
                // getLocalVisibleRect gives the on-screen part of the player in its own
                // coordinates. A top of 0 and a bottom equal to the height mean nothing is
                // clipped. Example: a 300px player half scrolled off the top gives top 150, so it
                // is passed over.
                jcVideoPlayer.getLocalVisibleRect(rect);
                int videoheight = jcVideoPlayer.getHeight();
                Log.e("videoTest","i=" +i+ "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // Only the first fully visible player is considered; it starts only from state 0 or 7
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL
                            || jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", jcVideoPlayer.currentState + "======================performClick======================");
                        jcVideoPlayer.autoPlayer();
                    }
                    // Returning here leaves a fully visible player alone even when it is already
                    // playing, and keeps the release below from stopping it.
                    return;
                }
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no visible row has a fully shown player, so no video keeps playing
        // partly off screen.
        JCVideoPlayer.releaseAllVideos();

    }
    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // autoRefresh shows the refresh indicator before page 1 is fetched.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        // The base class is told the page before the request is sent; if the request fails, it is
        // given page - 1 instead.
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Any playing video is stopped because its row is about to be replaced by page 1.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(final int page) {
        Request request = RequestUtils.channelVideoListRequest(mChannelId, page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                // Success and error both clear the refresh spinner, whatever page was requested.
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = videoParser.getList();
                // Page 1 replaces the list; any other page appends.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    CategoryListFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public void notifyRefresh(boolean isRefresh, List<VideoBean> list) {
        // For page 1, an empty or null result shows the empty view and leaves mList unchanged.
        // Otherwise mList is cleared, refilled and handed to the adapter. A page with fewer than
        // 20 items is treated as the last, so load-more is finished at once.
        if(isRefresh) {
            if(list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if(list.size() < 20)
                    notifyLoadMoreFinish(true);
                else
                    notifyDataSetChange();
            }
        } else {
            // For later pages, a null, empty or short page (under 20 items) calls
            // notifyLoadMoreFinish(true), and a full page calls it with false. Example: a first
            // page of 20 followed by a page of 7 leaves 27 items in mList, and the second call
            // passes true.
            if(list == null || list.isEmpty() || list.size() < 20) {
                if(list != null && !list.isEmpty()) {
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
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks at positions at or beyond mList's size are ignored, so get is never
                // called out of range.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
