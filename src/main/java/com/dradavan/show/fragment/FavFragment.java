/*
 * Shows a paged list of favourite videos fetched with RequestUtils.favVideoListRequest, with the
 * list placed under a title bar and refreshed with pull-to-refresh. Pages are merged into mList by
 * the same 20-row rule used in notifyRefresh. A scroll listener tracks the first visible position
 * and how many rows are on screen. When scrolling stops, and either Wi-Fi is on or the player's
 * Wi-Fi tip has already been shown, the first fully visible player among the attached rows is
 * started; if no player qualifies, all players are released. Refreshing and pausing also release
 * every player.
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

@SuppressWarnings("ALL")
public class FavFragment extends SupportListTitleFragment {

    private VideoAdapter mAdapter;

    /**
     * The rows backing the adapter; click positions index into this list.
     */
    private List<VideoBean> mList = new ArrayList<>();
    /**
     * Written by the scroll callbacks and read by autoPlayVideo. visibleCount is last minus first
     * visible position plus one, so rows 3 to 5 on screen give 3.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    public FavFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view, getResources().getString(R.string.str_center_mine_fav));
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached after super so that mRecyclerView already exists.
        addScrollListener();
    }


    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {

            /**
             * 在recyclerview滚动状态改变的时候回调
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // Auto-play is checked only once scrolling settles to idle and there is at least
                // one video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !(mList.isEmpty())) {
                    /**滚动结束进行判断是否符合播放条件，并开启播放*/
                    boolean wifiConnected = JCUtils.isWifiConnected(getContext());
                    // If a Wi-Fi tip has already been shown, auto-play also runs on other
                    // networks.
                    if (wifiConnected || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        // 自动播放
                        autoPlayByChange(recyclerView);
                    }
                }
            }

            /**
             * recyclerview在滚动的时候回调
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 第一个可见项变化时更新可见项数量
                if (!(mList.isEmpty())) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The count is recomputed only when the first visible position moves, not on
                    // every scroll frame.
                    if (firstVisible != firstVisibleItemPosition) {
                        firstVisible = firstVisibleItemPosition;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }
            }


        });
    }

    /**
     * 自动判断可播放视频
     */
    private void autoPlayByChange(RecyclerView recyclerView) {
        // Recomputed here because onScrolled updates it only when the first visible position
        // changes, so after a short scroll within the same row the stored count can be out of
        // date.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }


    /**
     * 自动播放可操作项
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        boolean auto = false;//标记播放view是否完整可见

        // i is an index among the currently attached child views, not an adapter position.
        // Children without an R.id.player view are skipped.
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {

                JCVideoPlayerStandardNormal videoPlayerStandard1 = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);

                auto = false;
                Rect rect = new Rect();
                /**
                 * 这里计算了播放view所占比重,是有上下边界的数值,不进行全局判断据播放view全部划出屏幕的时候判断正常
                 * 如果想进行全局判断 不依赖播放view就需要给与指定值（RecyclerView子项的高度）
                 *
                 */
                videoPlayerStandard1.getLocalVisibleRect(rect);
                int videoheight3 = videoPlayerStandard1.getHeight();

                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // Counts a player as fully visible only when its whole height is showing. For
                // example, for a 400px player with its top 60px scrolled off, rect.top is 60, so
                // the check fails.
                if (rect.top == 0 && rect.bottom == videoheight3) {
                    auto = true;
                }

                /**for 循环中只进行一次状态判断*/
                if (auto) {

                    // Only a player that is idle or in error is started, and one that is already
                    // running is left alone. The return means at most one player is handled per
                    // pass.
                    if (videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                        videoPlayerStandard1.autoPlayer();
                    }
                    return;
                }
            }
        }

        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no attached child shows a complete player, so nothing keeps playing
        // once every player is partly off screen.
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
        // Players are released before the rows they belong to are reloaded.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(final int page) {
        Request request = RequestUtils.favVideoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = videoParser.getList();
                notifyRefresh(page == 1, list);

            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /**
     * Follows the same rule as the fan list: a first page replaces mList or shows the empty view,
     * and 20 rows is a full page.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list) {
        if (isRefresh) {// 第一页
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                // A first page of 8 videos is taken as the whole list, so load-more closes
                // immediately.
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                showEmptyView();
            }
        } else {
            // Only a later page of at least 20 rows keeps load-more open. A shorter page is
            // appended, and an empty or null page adds nothing; both close load-more.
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
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks at positions with no matching video are ignored; otherwise the video's id
                // opens its detail page.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
