/*
 * Shows a paged list of hot videos that plays the first fully visible video automatically. The
 * base list fragment supplies the recycler view, the refresh layout and the paging hooks.
 * requestData and onRefreshData load page 1, onLoadMoreData loads the given page, and request
 * passes each reply to notifyRefresh, which fills mList and tells the base whether more pages may
 * follow. A scroll listener keeps firstVisible and visibleCount current. When scrolling stops,
 * autoPlayVideo starts the first fully visible player or releases all videos. Playback is also
 * released on pause, when the fragment becomes invisible and before a refresh.
 */
package com.dradavan.show.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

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

public class HotFragment extends SupportListFragment {

    private VideoAdapter mAdapter;
    /**
     * Holds the loaded videos in display order. notifyRefresh fills it, and the item click handler
     * reads video ids from it by position.
     */
    private List<VideoBean> mList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addScrollListener();
    }

    /**
     * Playback is stopped whenever the base reports the fragment as no longer visible, as well as
     * in onPause.
     */
    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }


    //自动播放
    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Auto-play runs only when scrolling has come to rest with data loaded. The
                // network must be Wi-Fi, or the player library's Wi-Fi tip flag must already be
                // set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty())
                    if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        autoPlayByChange(recyclerView);
                    }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // visibleCount is recomputed only when the first visible position changes, not on
                // every scrolled pixel. For example, if rows 3 to 5 are visible, the count is 5 -
                // 3 + 1 = 3.
                if (!mList.isEmpty()) {
                    int visibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisible != visibleItem) {
                        firstVisible = visibleItem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                                - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    /**
     * The count is recomputed here because the last onScrolled update can be stale when scrolling
     * settles without a change of first position.
     */
    private void autoPlayByChange(RecyclerView recyclerView) {
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    /**
     * Shared between the scroll listener and autoPlayVideo, which uses visibleCount as the number
     * of child views to inspect.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    /**
     * Walks child indices 0 to visibleCount - 1, which are layout children and not adapter
     * positions, and looks only at children that contain a player view. A player counts as fully
     * visible when its local visible rect starts at 0 and ends at its height. A 600-pixel player
     * clipped by 100 pixels at the top gives a rect top of 100 and is skipped.
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal videoPlayer = ((JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player));
                //此处为播放Rect, 范围的布局
                Rect rect = new Rect();
                videoPlayer.getLocalVisibleRect(rect);
                int videoHeight = videoPlayer.getHeight();
                //只处理完整显示的第一个播放视区
                if (rect.top == 0 && rect.bottom == videoHeight) {
                    // A player that is already preparing or playing is left alone, so repeated
                    // stops on the same row don't restart it. The method still returns, leaving
                    // every other player untouched.
                    if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayer.currentState + "======================performClick======================");
                        videoPlayer.autoPlayer();
                    }
                    return;
                }
            }
        }
        //没有完整显示的播放视区 就释放
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    /**
     * Shows the refresh spinner and loads the first page, which replaces the list.
     */
    @Override
    public void requestData() {
        autoRefresh(true);
        request(1);
    }

    /**
     * The base records the page first, then that page is requested.
     */
    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        request(page);
    }

    /**
     * Videos are released before page 1 is reloaded, so nothing keeps playing while the rows are
     * replaced.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }


    private void request(int page) {
        // page is captured by the callbacks, so each reply knows whether it answers a refresh
        // (page 1) or a load-more.
        Request request = RequestUtils.hotVideoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                // Clears the spinner whatever the reply holds, then lets notifyRefresh treat page
                // 1 as a full replacement.
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = videoParser.getList();
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                mRefreshLayout.setRefreshing(false);
                if (page > 1) {
                    HotFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /*****************************************************
     * 以下代码为根据请求数据，整理数据展示
     *
     * @param isRefresh
     * @param list
     *****************************************************/


    public void notifyRefresh(boolean isRefresh, List<VideoBean> list) {
        // A refresh that returns nothing shows the empty view and leaves mList as it was.
        // Otherwise mList's contents are replaced, and fewer than 20 items marks the last page. A
        // load-more with 20 or more items appends them and allows more pages. A smaller, empty or
        // null result appends what there is and ends loading. For example, pages of 20, 20 and 5
        // items end loading on the third reply with 45 items shown.
        if (isRefresh) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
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
            if (list != null && !list.isEmpty() && list.size() >= 20) {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            } else {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            }
        }
    }

    @Override
    public View getEmptyView() {
        // Inflated against the parent view without being attached; the base fragment decides where
        // and when it is shown.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is created on each call and stored in mAdapter, which notifyRefresh
        // depends on.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past mList's size are ignored, so get never goes out of range.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
