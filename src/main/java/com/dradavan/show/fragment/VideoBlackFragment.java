/*
 * Shows a vertical list of videos that begins with the video passed in and grows with pages of
 * further videos fetched from the server, auto-playing the first fully visible player.
 * onActivityCreated wires the back handler and builds the list with the passed video as row 0. It
 * then schedules an autoplay check after layout and requests page 1 three seconds later; load-more
 * raises the page and requests again. Scroll callbacks feed a visibility calculator and, when
 * scrolling stops, finish a pending jump and rerun autoplay. When a video ends, the adapter
 * callback scrolls to the next row, and the lifecycle hooks pause, resume or release the player.
 */
package com.dradavan.show.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.adapter.VideoBlackAdapter;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.parser.VideoInfoParser;
import com.dradavan.show.parser.VideoParser;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.UMUtils;
import com.dradavan.show.widget.ScrollSpeedLinearLayoutManger;
import com.dradavan.show.widget.ToastNextView;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

public class VideoBlackFragment extends SupportTitleFragment {

    private LoadMoreRecyclerView mRecyclerView;
    private VideoBlackAdapter mAdapter;
    private ScrollSpeedLinearLayoutManger manager;
    /**
     * Holds the passed video at index 0 followed by fetched pages; the same list object is handed
     * to the calculator below and to the adapter, so it is only added to in place, never replaced.
     */
    private List<VideoBean> mList = new ArrayList<>();
    /**
     * Last page asked for: starts at 1, rises on each load-more and drops back when a later page
     * fails.
     */
    private int page = 1;
    private VideoBean mVideoBean;
    private Toolbar mToolbar;
    private TextView mTitleView;
    /**
     * Set once the "next" toast has been shown for the current video and cleared when it finishes,
     * so the toast appears once per video.
     */
    private boolean isShowNext;

    /**
     * Declared after mList because this initializer reads mList; moving it above would hand the
     * calculator null.
     */
    private final ListItemsVisibilityCalculator mListItemVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
    private ItemsPositionGetter mItemsPositionGetter;
    /**
     * Set when the target row lay below the screen, so smoothScrollToPosition only brought it into
     * view; the idle handler then lines it up at the top.
     */
    private boolean move = false;
    /**
     * Row the finish callback asked to scroll to, read again by the idle handler to finish the
     * jump.
     */
    private int mIndex = 0;
    /**
     * Latest scroll state, passed along to the calculator's onScroll.
     */
    private int mScrollState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments holding a serializable VideoBean under "video_bean";
        // without arguments getArguments() is null and this throws.
        mVideoBean = (VideoBean) getArguments().getSerializable("video_bean");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_black, container, false);
        mRecyclerView = ViewUtils.$(view, R.id.rv_view);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        mTitleView = ViewUtils.$(view, R.id.tv_title);
        initTitleView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleView.setText(getString(R.string.str_video_more));
        //back click
        ((VideoBlackActivity) getActivity()).setmBackListener(new VideoBlackActivity.OnBlackListener() {
            @Override
            public void onback() {
                // screen 2: the player is in fullscreen
                if (JCVideoPlayerManager.getSecondFloor() != null && JCVideoPlayerManager.getSecondFloor().currentScreen == 2) {
                    // Leaves fullscreen instead of closing the screen.
                    JCVideoPlayer.backPress();
                } else {
                    getActivity().finish();
                }
            }
        });
        // Must run before the posts below, since they read the layout manager it creates.
        initRecycleView();
        // Posted so the visible range is measured after the first layout; at this point only the
        // passed video is in the list, so this starts it.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                autoPlayByChange(mRecyclerView);
            }
        });
        // Page 1 is requested 3000 ms later rather than at once.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoListRequest(page);
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.$d("black fragment onresume!");
        // Clicking the start button toggles playback, so this resumes a player that onPause
        // paused.
        if (JCVideoPlayerManager.getFirstFloor() != null && JCVideoPlayerManager.getFirstFloor().currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
            JCVideoPlayerManager.getFirstFloor().startButton.performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.$d("black fragment paused!");
        // A playing video is paused by the same toggle so onResume can continue it; a player in
        // any other state is released.
        if (JCVideoPlayerManager.getFirstFloor() != null && JCVideoPlayerManager.getFirstFloor().currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
            JCVideoPlayerManager.getFirstFloor().startButton.performClick();
        } else {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases players so none outlives the views it was drawn in.
        JCVideoPlayer.releaseAllVideos();
    }

    private void initRecycleView() {
        manager = new ScrollSpeedLinearLayoutManger(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new VideoBlackAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Auto load-more is switched on here with its footer, then switched off again by
        // originalData until data arrives.
        mRecyclerView.setAutoLoadMoreEnable(true);
        mRecyclerView.setFooterLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.footer_black_view, mRecyclerView, false));
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request; a failed request takes it back.
                page++;
                videoListRequest(page);
            }
        });
        mAdapter.setOnVideoFinishListener(new VideoBlackAdapter.OnVideoFinishListener() {
            @Override
            public void onFinish(int position) {
                // The last two rows never auto-advance: with 22 rows, finishing row 19 moves to
                // 20, but finishing row 20 or 21 does nothing.
                if (position < mList.size() - 2) {
                    mIndex = position + 1;
                    // Stops any fling so the visible range read in smoothMoveToPosition is stable.
                    mRecyclerView.stopScroll();
                    smoothMoveToPosition(mIndex);
                }
                // Cleared so the next video's near-end can show the toast again.
                isShowNext = false;
            }

            @Override
            public void onWillFinish() {
                // The flag keeps the statistics event and the toast to one per video, however
                // often this fires.
                if (!isShowNext) {
                    UMUtils.getInstance().onStatisticsEvent(getActivity(), "videoplaynext");
                    new ToastNextView(App.getAppContext().getApplicationContext()).showMyToast(5 * 1000);
                }
                isShowNext = true;
            }

            @Override
            public void onDismissControl() {
                // Fades the toolbar out over 500 ms along with the player controls; onShowControl
                // fades it back in.
                ObjectAnimator.ofFloat(mToolbar, "alpha", new float[]{1f, 0.0f}).setDuration(500).start();
            }

            @Override
            public void onShowControl() {
                ObjectAnimator.ofFloat(mToolbar, "alpha", new float[]{0.0f, 1f}).setDuration(500).start();
            }
        });
        // originalData posts a calculator update that reads mItemsPositionGetter; that getter is
        // only set by addScrollListener, which runs first because the post executes later.
        originalData();
        addScrollListener();
    }

    /**
     * Scrolls so that row n ends at the top of the list, choosing by where n lies relative to the
     * visible rows.
     */
    private void smoothMoveToPosition(int n) {
        // 第一个可见位置
        int firstItem = manager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = manager.findLastVisibleItemPosition();
        // 然后区分情况
        if (n <= firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            // Child index is position minus first visible, e.g. first 3 and n 5 give child 2;
            // scrolling by its top moves it to the top.
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            // 当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.smoothScrollToPosition(n);
            // 这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    /**
     * firstVisible is used only to detect a change of first row and for logging; visibleCount
     * drives the autoplay loop.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                mScrollState = newState;
                // Work happens only when scrolling stops and the list has data: update the
                // calculator, finish a pending jump, then autoplay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
                    if (move) {
                        move = false;
                        // Child index of the target row, e.g. mIndex 8 with first visible 6 gives
                        // child 2; the bounds check skips it when that row is not laid out.
                        int n = mIndex - manager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < mRecyclerView.getChildCount()) {
                            int top = mRecyclerView.getChildAt(n).getTop();
                            mRecyclerView.smoothScrollBy(0, top);
                        }
                    }
                    autoPlayByChange(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    int firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Handled only when the first visible row changes, not on every scrolled
                    // pixel.
                    if (firstVisible != firstVisibleItem) {
                        firstVisible = firstVisibleItem;
                        // 可见项数量
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                        // A toolbar hidden with the player controls is shown again once the list
                        // moves to another row.
                        if (mToolbar.getAlpha() == 0.0f) {
                            ObjectAnimator.ofFloat(mToolbar, "alpha", new float[]{0.0f, 1f}).setDuration(500).start();
                        }
                        mListItemVisibilityCalculator.onScroll(mItemsPositionGetter, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition() + 1, mScrollState);
                    }
                }
            }
        });
        // Needs the layout manager and list view created in initRecycleView.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(manager, mRecyclerView);
    }

    private void autoPlayByChange(RecyclerView recyclerView) {

        // Recomputed here because autoplay also runs without scrolling, after the first layout and
        // on idle.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);

        // Walks the laid-out children; a child without a player, such as the footer, is skipped.
        for (int i = 0; i < visibleCount; i++) {

            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandard videoPlayerStandard = (JCVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.player);

                Rect rect = new Rect();
                // The visible part in the player's own coordinates: top 0 and bottom equal to
                // height mean nothing is clipped, while a 600 px player cut by 100 px at the top
                // gives top 100 and is passed over.
                videoPlayerStandard.getLocalVisibleRect(rect);
                int videoheight = videoPlayerStandard.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // start the first fully visible player if it is idle or failed
                if (rect.top == 0 && rect.bottom == videoheight) {
                    // Only idle or failed players are started; a player in any other state, such
                    // as playing or paused, is left as is. Either way the first fully visible
                    // player ends the search.
                    if (videoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL ||
                            videoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayerStandard.currentState + "======================performClick======================");
                        videoPlayerStandard.startButton.performClick();
                        return;

                    }
                    return;
                }
            }
        }


        // Reached only when no player is fully visible, so a video scrolled partly off screen is
        // stopped.
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();

    }

    /**
     * 视频列表
     */
    private void videoListRequest(final int page) {
        // The callbacks use this method's page argument rather than the field, so each response is
        // judged by the page it asked for.
        Request request = RequestUtils.nextVideoListRequest(mVideoBean.getId(), page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser response) {
                List<VideoBean> list = response.getList();
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                // A failed later page ends its load and is asked for again on the next load-more.
                if (page > 1) {
                    VideoBlackFragment.this.page--;
                    mRecyclerView.notifyMoreFinish(false);
                }
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void originalData() {
        // The passed video is row 0; every fetched page is inserted after it.
        mList.add(mVideoBean);
        mAdapter.setData(mList);
        // Off until the first page arrives, which is requested by the delayed call in
        // onActivityCreated.
        mRecyclerView.setAutoLoadMoreEnable(false);
        mRecyclerView.setLoadingMore(false);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Posted so the calculator sees positions after the new row is laid out.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
            }
        });
    }

    /**
     * Appends a fetched page and tells the list whether more pages may follow; 20 items counts as
     * a full page.
     */
    public void notifyRefresh(boolean isFirst, List<VideoBean> list) {

        if (isFirst) {
            if (list != null && !list.isEmpty()) {
                mList.addAll(list);
                mAdapter.setData(mList);
                // Both branches insert at index 1, after the passed video, e.g. 12 items fill rows
                // 1 to 12; only a full first page also calls notifyMoreFinish(false), and an empty
                // or null first page calls notifyMoreFinish(true).
                if (list.size() < 20) {
                    mRecyclerView.getAdapter().notifyItemRangeInserted(1, list.size());
                } else {
                    mRecyclerView.notifyMoreFinish(false);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(1, list.size());
                }
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListItemVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
                    }
                });
            } else {
                mRecyclerView.notifyMoreFinish(true);
            }
        } else {
            // On later pages a full page of 20 keeps load-more open. A short page is still
            // appended, but it ends paging. As on the first page, the rows are announced as
            // inserted at the end, so the rows already shown (e.g. a playing video) stay bound.
            if (list != null && !list.isEmpty() && list.size() >= 20) {
                mList.addAll(list);
                // The start index is the old size, e.g. 21 rows plus 20 new gives 41 and an insert
                // at 21.
                mRecyclerView.getAdapter().notifyItemRangeInserted(mList.size() - list.size(), list.size());
                mRecyclerView.notifyMoreFinish(false);
            } else {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                    mRecyclerView.getAdapter().notifyItemRangeInserted(mList.size() - list.size(), list.size());
                }
                mRecyclerView.notifyMoreFinish(true);
            }

        }
    }


    private void getVideoInfoRequest(final int videoId) {
        Request request = RequestUtils.videoInfoRequest(videoId, new VideoInfoParser(), new RequestCallBack<VideoInfoParser>() {
            @Override
            public void onResponseSuccess(VideoInfoParser response) {
                // Replaces mVideoBean with the response's bean; the object already stored at row 0
                // of mList is not changed.
                mVideoBean = response.getVideoBean();
            }

            @Override
            public void onResponseError(VideoInfoParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

}
