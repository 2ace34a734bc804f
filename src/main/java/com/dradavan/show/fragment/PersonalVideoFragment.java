/*
 * Shows the user's own videos as a paged list with pull-to-refresh, load-more and an empty view,
 * and starts the first fully visible video when scrolling stops. Each page is requested through
 * Volley. The callback passes the page to notifyRefresh, which keeps mList and the adapter in step
 * and tells the base class whether more pages remain. A scroll listener, attached once the
 * activity exists, tracks the visible range in firstVisible and visibleCount, and autoPlayVideo
 * reads that range. Playback is released on refresh and on pause.
 */
package com.dradavan.show.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.VideoAdapter;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.VideoParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoFragment extends SupportListTitleFragment {
    /**
     * Backing list shared by the adapter, the click handler and the auto-play checks; it is filled
     * only from notifyRefresh.
     */
    private List<VideoBean> mList = new ArrayList<>();
    private VideoAdapter mAdapter;

    /**
     * First visible adapter position seen by the scroll listener; it is read only for logging and
     * to spot when that position changes.
     */
    public int firstVisible = 0;
    /**
     * Number of rows on screen, computed as last visible minus first visible plus one; for example
     * positions 3 to 5 give 3.
     */
    public int visibleCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout supplies the title bar and a container; the base class list view is built
        // with that container as its parent and then added into it.
        View v = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup parent = ViewUtils.$(v, R.id.layout);

        // super.onCreateView sets up mRecyclerView, so it must run before setHasFixedSize below.
        View parentView = super.onCreateView(inflater, parent, savedInstanceState);
        parent.addView(parentView);
        mRecyclerView.setHasFixedSize(true);

        initTitleView(v, getResources().getString(R.string.str_center_mine_video));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onCreateView, because it needs mRecyclerView to
        // exist.
        addScrollListener();
    }

    private void addScrollListener(){
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The visible range is tracked only once data has loaded, and visibleCount is
                // recomputed only when the first visible position moves.
                if(!mList.isEmpty()) {
                    int firstVisiblePosTem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisible != firstVisiblePosTem) {
                        firstVisible = firstVisiblePosTem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // Auto-play is tried only when scrolling comes to rest, and only on Wi-Fi or after
                // the player's Wi-Fi warning dialog has already been shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        autoPlayByChange(recyclerView);
                    }
                }
            }
        });
    }

    private void autoPlayByChange(RecyclerView recyclerView){
        // visibleCount is recomputed here because onScrolled updates it only when the first
        // position changes, so a short scroll could leave it stale.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() -
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    /**
     * 自动播放（当列表滚动时）
     * 对完全显示在屏幕中的第一个视频进行播放，没有则关闭所有视频
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        // getChildAt counts attached child views from the top of the list, not adapter positions,
        // and rows without a player view are skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.player) == null) {
                continue;
            }
            JCVideoPlayerStandardNormal videoPlayerStandard1 = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
            Rect rect = new Rect();
            videoPlayerStandard1.getLocalVisibleRect(rect);
            int videoheight3 = videoPlayerStandard1.getHeight();
            Log.e("videoTest", "i=" + i + "===" + "videoheight3:" + videoheight3 + "===" + "rect.top:" + rect.top + "===" + "rect.bottom:" + rect.bottom + "");
            // A player counts as fully visible when its local visible rect spans its whole height,
            // for example top 0 and bottom 400 for a 400 pixel player; a row clipped at the top
            // gives a top above 0.
            if (rect.top == 0 && rect.bottom == videoheight3) {
                // Only an idle or failed player is started, and one already playing is left alone;
                // either way the search stops at the first fully visible player.
                if (videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL
                        || videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                    Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                    videoPlayerStandard1.autoPlayer();
                }
                return;
            }
        }
        //把正在播放的视频关闭
        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no visible row holds a fully visible player, so whatever was playing
        // is stopped.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // Shows the refresh indicator and loads the first page.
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
        // Playback is released before the first page is reloaded, because the rows holding the
        // players are about to be replaced.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    /**
     * Fetches one page of the user's videos; page 1 replaces the list and later pages are appended
     * to it.
     */
    private void request(final int page){
        Request<VideoParser> request = RequestUtils.myVideoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser response) {
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = response.getList();
                // page == 1 marks the result as a refresh rather than a load-more.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser response) {
                // On failure the base class is told which page failed, and the server's tip is
                // shown.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), response.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Merges a fetched page into mList; a page with fewer than 20 items is taken as the last one
     * and ends load-more.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list){
        if(isRefresh) {
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                // For example, a refresh returning 12 items finishes load-more, while one
                // returning 20 items only refreshes the list and leaves load-more open.
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                // An empty or missing first page shows the empty view and leaves mList unchanged.
                showEmptyView();
            }
        }else {
            // On load-more, a full page of 20 or more keeps load-more open; for example, a second
            // page of 7 items is appended and load-more is finished.
            if (list != null && !list.isEmpty() && list.size() >= 20) {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            }else {
                if(list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            }
        }
    }

    @Override
    public View getEmptyView() {
        // Inflated against the parent view to get layout parameters, but not attached here.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is made on each call and stored in mAdapter, which notifyRefresh later
        // fills.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions at or beyond mList.size() are ignored, so only rows backed by data
                // open the detail page.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
