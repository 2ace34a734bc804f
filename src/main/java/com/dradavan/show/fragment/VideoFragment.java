/*
 * Shows a paged list of videos loaded from the server, and auto-plays the first fully visible
 * player once scrolling stops. request builds a Volley call for one page, and its callback passes
 * the parsed list to notifyRefresh, which replaces mList on page 1 and appends to it on later
 * pages. The scroll listener keeps firstVisible and visibleCount up to date, and autoPlayVideo
 * uses them to walk the on-screen rows. Pausing, going invisible and pull-to-refresh each release
 * all players.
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

/**
 * 视频分类
 */
public class VideoFragment extends SupportListTitleFragment {

    /**
     * Created in getAdapter; notifyRefresh hands it mList after a first-page load.
     */
    private VideoAdapter mAdapter;
    /**
     * Backs the item click handler and the empty checks in the scroll listener; page 1 clears it
     * and later pages append to it.
     */
    private List<VideoBean> mList = new ArrayList<>();

    /**
     * Adapter position of the first visible row, updated during a scroll only when it changes.
     */
    public int firstVisible = 0;
    /**
     * Rows on screen, computed as last visible minus first visible plus one; it bounds the child
     * loop in autoPlayVideo.
     */
    public int visibleCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_live layout supplies the title bar, and the list view built by the
        // superclass is placed inside its R.id.layout container, so the returned view wraps both.
        View view = inflater.inflate(R.layout.fragment_live,container,false);
        ViewGroup viewGroup = ViewUtils.$(view,R.id.layout);
        View parentView = super.onCreateView(inflater,viewGroup,savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view,getResources().getString(R.string.tab_1));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs the custom listener on mRecyclerView, which the superclass provides.
        addScrollListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground, so no video keeps playing behind
        // another screen.
        JCVideoPlayer.releaseAllVideos();
    }

    private void addScrollListener(){
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // Auto-play is tried only when scrolling has settled and there is data; nothing
                // starts during a drag or fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE&&!mList.isEmpty()) {
                    // Plays automatically on Wi-Fi, or off Wi-Fi once the player library's Wi-Fi
                    // warning flag is set.
                    if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                        autoPlayByChange(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    int firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // visibleCount is recomputed only when the top row changes, e.g. moving from
                    // rows 2 to 4 to rows 3 to 5 sets firstVisible 3 and visibleCount 3.
                    if (firstVisible != firstVisiblePosition) {
                        firstVisible = firstVisiblePosition;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }

                }
            }
        });
    }

    private void autoPlayByChange(RecyclerView recyclerView){

        // Recomputed at rest because the count can change without the first row changing, which
        // onScrolled would not catch.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }


    /**
     * 自动播放第一个完全可见的VideoView，没有完全可见的则释放所有视频
     * @param view
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        // i indexes the attached child views, not adapter positions: with rows 3 to 5 visible,
        // visibleCount is 3 and children 0 to 2 are checked.
        for (int i = 0; i < visibleCount; i++) {
            // Rows whose layout has no R.id.player view are skipped.
            if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.player) == null) {
                continue;
            }
            JCVideoPlayerStandardNormal videoPlayer = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
            Rect rect = new Rect();
            // The local visible rect covers only the on-screen part, so a 400 px player cut 120 px
            // at the top gives top 120 and bottom 400 and fails the check below.
            videoPlayer.getLocalVisibleRect(rect);
            int videoheight = videoPlayer.getHeight();
            Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
            // Only a fully visible player qualifies: top 0 and bottom equal to its height.
            if (rect.top == 0 && rect.bottom == videoheight) {
                // A player in any other state is left as it is; only idle or failed players are
                // started.
                if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL
                        || videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                    Log.e("videoTest", videoPlayer.currentState + "======================performClick======================");
                    //播放，直接调用 autoPlayer() 方法
                    videoPlayer.autoPlayer();
                }

                // Stops at the first fully visible player whether or not it was started, so later
                // rows never play and nothing is released.
                return;
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no visible player was fully on screen, so anything still playing is
        // stopped.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{
                R.attr.colorAccent,
        };
    }

    @Override
    public void requestData() {
        // First load shows the refresh indicator and asks for page 1.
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
        // Players are stopped before the reload, since page 1 replaces mList and rebinds the rows.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(int page){
        Request request = RequestUtils.videoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                // The refresh spinner is cleared on success and on error alike.
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = videoParser.getList();
                // Page 1 counts as a refresh, so first load and pull-to-refresh replace the list
                // instead of appending.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                // Passes the failing page back to the superclass, then shows the server's tip
                // message.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * A page of fewer than 20 items ends load-more. On refresh a non-empty list replaces mList and
     * is set on the adapter, while an empty or null one shows the empty view and leaves mList as
     * it was. On later pages items are appended, e.g. 12 items are appended and load-more stops,
     * while 20 are appended and load-more stays open.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list) {
        if (isRefresh) {
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                // Clearing and notifying before adding makes the adapter drop the old rows first.
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                showEmptyView();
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
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,getParentView(),false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Ignores positions outside mList.
                if (position < mList.size()) {
                    // The clicked view's tag holds the row type: video rows open the video page by
                    // the id in mList, and other rows open the topic page using the adapter's item
                    // data.
                    if (((Integer)v.getTag()) == VideoAdapter.ITEM_VIDEO) {
                        JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                    } else {
                        JumpUtils.intentToTopicDetail(getActivity(),mAdapter.getItemData(position).getId());
                    }
                }
            }
        });
        return mAdapter;
    }


}
