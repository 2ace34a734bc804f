/*
 * Shows a paged video list for one topic id and auto-plays the first fully visible video when
 * scrolling stops. request loads a page through Volley, and its callback feeds notifyRefresh.
 * notifyRefresh replaces mList on page 1 or appends to it on later pages, and the adapter created
 * in getAdapter is bound to that list. A custom scroll listener tracks firstVisible and
 * visibleCount from the layout manager. When scrolling goes idle it calls autoPlayByChange, which
 * scans the visible children for a player. Playing videos are released on pause, on
 * pull-to-refresh and when no visible player is fully on screen.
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

public class TopicFragment extends SupportListTitleFragment {
    
    /**
     * Created by getAdapter; notifyRefresh calls setData on it, so it relies on getAdapter having
     * run before any response arrives.
     */
    private VideoAdapter mAdapter;
    /**
     * Backing data shared by the adapter, the click handler and the scroll listener; the listener
     * skips all auto-play work while it is empty.
     */
    private List<VideoBean> mList = new ArrayList<>();

    private int mTopicId;
    
    /**
     * First visible adapter position last recorded by onScrolled, compared with the new one to
     * decide when to recompute visibleCount.
     */
    public int firstVisible = 0;
    /**
     * Number of visible rows, last minus first plus one; for rows 3 to 5 it is 3, so autoPlayVideo
     * checks child indices 0, 1 and 2.
     */
    public int  visibleCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs; Bundle.getInt returns 0 when "topic_id" is
        // absent, and that value is then sent with every page request.
        mTopicId = getArguments().getInt("topic_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base list view is created inside this layout's R.id.layout container and added to
        // it, while the title is set up on the outer view.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        mRecyclerView.setHasFixedSize(true);

        initTitleView(view, getResources().getString(R.string.str_topic));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addScrollListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the fragment leaves the foreground, so no video keeps playing behind
        // another screen.
        JCVideoPlayer.releaseAllVideos();
    }


    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));

                // Auto-play is tried only once scrolling settles, not on every scroll frame, and
                // only when Wi-Fi is connected or the player library's Wi-Fi warning has already
                // been shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    if (!mList.isEmpty()
                            && (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED)) {
                        autoPlayByChange(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (!mList.isEmpty()) {
                    int firstVisiblePosition =  ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();


                    // visibleCount is recomputed only when the first visible position changes;
                    // autoPlayByChange recomputes it again before each scan.
                    if (firstVisible != firstVisiblePosition) {
                        firstVisible = firstVisiblePosition;
                        visibleCount =  ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()+1 ;
                    }


                }
            }
        });
    }

    private void autoPlayByChange(RecyclerView recyclerView) {

        // Refreshes the count at idle time, because onScrolled skips the update when the first
        // position stays the same, e.g. after a small scroll that changed only the last row.
        visibleCount =  ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition()+1;
        autoPlayVideo(recyclerView);
    }

    /**
     * Walks child views by index from 0 to visibleCount-1, counting RecyclerView children rather
     * than adapter positions. It stops at the first child whose player is fully on screen, meaning
     * its local visible rect starts at 0 and ends at the player's height. A player 300 px tall
     * with rect 0..300 qualifies; one clipped to 40..300 does not. Reaching that player returns
     * even when it is already playing, so it is left as is. If no child qualifies, every video is
     * released.
     */
    void autoPlayVideo(RecyclerView view) {

        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            // Children without an R.id.player view, and indices past the child count, are skipped.
            if (view != null
                    && view.getChildAt(i) != null
                    && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal player = view.getChildAt(i).findViewById(R.id.player);
                Rect rect = new Rect();
                player.getLocalVisibleRect(rect);
                int videoheight = player.getHeight();
                Log.e("videoTest", "i=" + i +"===videoheight3:" +videoheight+"===rect.top:"+rect.top+"===rect.bottom:"+rect.bottom);
                // the first fully visible player is started only when it is idle (0) or in error (7)
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (player.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || player.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", player.currentState + "======================performClick======================");
                        player.autoPlayer();
                    }
                    return;
                }
            }
        }
        // Reached only when no child held a fully visible player, so a video scrolled partly out
        // of view is stopped.
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();

    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // The initial load asks for page 1, which notifyRefresh treats as a replace.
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
        // Old videos are released before reloading, so no player keeps playing a row that is about
        // to be replaced.
        JCVideoPlayer.releaseAllVideos();
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(final int page) {
        // The page number and topic id are sent together. In the callback, page 1 marks a refresh
        // and any other page an append. Success stops the refresh spinner; failure calls
        // notifyError(page) and shows the parser's tip text.
        Request request = RequestUtils.topicListRequest(page, mTopicId, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser parser) {
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = parser.getList();
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser parser) {
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * On a refresh, a non-empty list replaces mList and is handed to the adapter, while an empty
     * or null list shows the empty view and leaves mList unchanged. 20 is the page-size threshold:
     * fewer items calls notifyLoadMoreFinish(true), and 20 or more calls it with false or, on a
     * refresh, triggers another data-set change. So a refresh with 12 items passes true, a later
     * page of 20 passes false, and an empty later page passes true.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list) {
        if (isRefresh) {

            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);

                if(list.size() < 20){
                    notifyLoadMoreFinish(true);
                }else{
                    notifyDataSetChange();
                }
            } else {
                showEmptyView();
            }
        } else {
            // Later pages are appended to mList without calling setData.
            if (list != null && !list.isEmpty()) {
                if(list.size() >= 20){
                    mList.addAll(list);
                    notifyLoadMoreFinish(false);
                } else {
                    mList.addAll(list);
                    notifyLoadMoreFinish(true);
                }
            } else {
                notifyLoadMoreFinish(true);
            }
        }
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is created and stored on each call. A click opens the detail page for the
        // id of the item at that position in mList, guarded against positions past its end.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(position < mList.size()){
                    JumpUtils.intentToVideoDetailPage(getActivity(),
                            mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
