/*
 * Shows one team's profile header above a paged, auto-playing list of its videos, with a
 * collapsing app bar and a share menu. The team id comes from the arguments in onCreate.
 * onActivityCreated sets up the toolbar and fires the team-info request; its success fills the
 * header and only then requests page 1 of videos, because the first page's header row needs the
 * team description. initData wraps each video response into typed ObjectBean rows, notifyRefresh
 * appends them to mList, and the load-more listener advances page. Scroll callbacks track the
 * visible range, and when scrolling stops on Wi-Fi the first fully visible player is started.
 */
package com.dradavan.show.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.ObjectVideoAdapter;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TeamDetailBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.TeamInfoParser;
import com.dradavan.show.parser.VideoParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.widget.BottomSharePopupOption;
import com.dradavan.show.widget.inter.AppBarStateChangeListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailFragment extends SupportFragment {
    private Toolbar mToolbar;
    private LoadMoreRecyclerView mRecyclerView;
    private AppBarLayout mAppBarLayout;
    private TextView mNameView, mInfoView;
    private ImageView mHeaderView;
    private ObjectVideoAdapter mAdapter;
    /**
     * Backing rows shared with the adapter. notifyRefresh only ever appends to it, and the click
     * and scroll handlers read it to test for emptiness and resolve positions.
     */
    private List<ObjectBean> mList = new ArrayList<>();
    private int mTeamId;
    /**
     * Last requested video page, starting at 1. onLoadMore increments it before each request, a
     * failed page puts it back by one, and a response for page 1 is what counts as the first load.
     */
    private int page = 1;
    /**
     * Null until the team-info response arrives. The toolbar title and sharing check for null,
     * while initData relies on it being set because videos are only requested after it is.
     */
    private TeamDetailBean mTeamBean;
    /**
     * Set in onCreateOptionsMenu, which may run after the app bar's first state change, so every
     * use checks for null.
     */
    private MenuItem mShareMenu;
    private ViewGroup mEmptyView;
    /**
     * Adapter position of the first visible row as last seen by onScrolled, and the number of rows
     * visible at that time; autoPlayVideo logs both and loops over visibleCount children.
     */
    public int firstVisible = 0;
    public int visibleCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the share item never exists.
        setHasOptionsMenu(true);
        // The fragment must be created with arguments; an absent team_id key makes getInt return
        // 0.
        mTeamId = getArguments().getInt("team_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_detail, container, false);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        mRecyclerView = ViewUtils.$(view, R.id.rv_view);
        mAppBarLayout = ViewUtils.$(view, R.id.appbar);
        mNameView = ViewUtils.$(view, R.id.tv_name);
        mInfoView = ViewUtils.$(view, R.id.tv_info);
        mHeaderView = ViewUtils.$(view, R.id.iv_head);
        mEmptyView = ViewUtils.$(view, R.id.layout_empty);
        initRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title starts empty because the expanded header already shows the name; the
        // collapsed-state branch below fills it in.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Swaps the title and icon colours with the app bar state. Expanded shows white icons over
        // the header image with no title, collapsed shows the team name with the normal icons, and
        // any other state leaves the toolbar as it was.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mToolbar.setTitle("");
                    mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_back_white_selector));
                    if (mShareMenu != null) {
                        mShareMenu.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_nav_share_white_selector));
                    }
                } else if (state == State.COLLAPSED) {
                    mToolbar.setTitle(mTeamBean != null ? mTeamBean.getName() : "");
                    mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_back_selector));
                    if (mShareMenu != null) {
                        mShareMenu.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_nav_share_selector));
                    }
                }
            }
        });
        // Team info must load first, because its success callback starts the video request. The
        // empty view is hidden right away and reappears only if page 1 comes back empty, since the
        // response is delivered after this method returns.
        getTeamInfoRequest();
        hideEmptyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing list video when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ObjectVideoAdapter(getActivity(), 1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setAutoLoadMoreEnable(true);
        mRecyclerView.setFooterLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.footer_view, mRecyclerView, false));
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request so that the call carries the new number;
                // videoListRequest keeps it as a final copy.
                page++;
                videoListRequest(page);
            }
        });
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end of mList are ignored.
                if (position < mList.size()) {
                    VideoBean bean = (VideoBean) mList.get(position).getObject();
                    JumpUtils.intentToVideoDetailPage(getActivity(), bean.getId());
                }
            }
        });
        addScrollListener();
    }

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // Auto-play is tried only once scrolling stops. It also needs rows in the list,
                // plus either a Wi-Fi connection or the player's mobile-data warning having
                // already been shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!mList.isEmpty() && (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED)) {
                        autoPlayByChange(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // visibleCount is recomputed only when the first visible position changes. For
                // example, first 2 and last 4 give 4 - 2 + 1 = 3.
                if (!mList.isEmpty()) {
                    int visibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    if (firstVisible != visibleItem) {
                        firstVisible = visibleItem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                .findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                .findFirstVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    /**
     * Recomputes the visible count here, because onScrolled leaves it stale when the first visible
     * row never changed, then scans for a player to start.
     */
    private void autoPlayByChange(RecyclerView recyclerView) {
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    /**
     * Walks the first visibleCount child views; child indexes count on-screen views, not adapter
     * positions. Rows without a player view, such as the header rows, are skipped. The first
     * player whose local visible rect starts at 0 and ends at its full height is chosen, so a
     * 300-pixel player clipped to a rect from 40 to 300 is passed over. A match returns early; if
     * none matches, all videos are released so nothing keeps playing partly hidden.
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal videoPlayerStandard1 = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
                Rect rect = new Rect();
                videoPlayerStandard1.getLocalVisibleRect(rect);
                int videoheight3 = videoPlayerStandard1.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                if (rect.top == 0 && rect.bottom == videoheight3) {
                    // only start a player that is idle (0) or in error (7)
                    if (videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                        videoPlayerStandard1.autoPlayer();
                    }
                    return;
                }
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Fetches the team's profile. On success it stores mTeamBean, fills the header views, and
     * chains the video request for the current page, so the video list never loads without team
     * data. On error it only shows the parser's tips and requests no videos.
     */
    private void getTeamInfoRequest() {
        Request request = RequestUtils.teamInfoRequest(mTeamId, new TeamInfoParser(), new RequestCallBack<TeamInfoParser>() {
            @Override
            public void onResponseSuccess(TeamInfoParser parser) {
                mTeamBean = parser.getTeamBean();
                ImageLoader.getInstance().displayImage(mTeamBean.getPhoto(), mHeaderView, AppUtils.avatorBigCircleOptions);
                mNameView.setText(mTeamBean.getName());
                mInfoView.setText(mTeamBean.getInfo());
                videoListRequest(page);
            }

            @Override
            public void onResponseError(TeamInfoParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * The page parameter shadows the field and is final. That way the callback judges page == 1 by
     * the page this request was made for, not by whatever the field holds when the response
     * arrives.
     */
    private void videoListRequest(final int page) {
        Request request = RequestUtils.teamVideoListRequest(mTeamId, page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser videoParser) {
                List<ObjectBean> list = initData(page == 1, videoParser.getList());
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if (page > 1) {
                    TeamDetailFragment.this.page = page - 1;
                }
                mRecyclerView.notifyMoreFinish(page == 1);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Turns one page of videos into adapter rows. On the first page it prepends two rows: type 11
     * carrying the team description and type 10 carrying an empty TitleBean. It then adds one
     * type-12 row per video, so 5 videos give 7 rows on page 1 and 5 rows on later pages. A null
     * or empty page yields an empty list, even on page 1, so header rows never appear without
     * videos.
     */
    private List<ObjectBean> initData(boolean isRefresh, List<VideoBean> tempList) {
        List<ObjectBean> list = new ArrayList<>();
        if (tempList != null && tempList.size() > 0) {
            if (isRefresh) {
                ObjectBean infoBean = new ObjectBean();
                infoBean.setType(ObjectVideoAdapter.TYPE_INFO);
                TitleBean titleBean = new TitleBean();
                titleBean.setTitle(mTeamBean.getDesc());
                infoBean.setObject(titleBean);
                list.add(infoBean);
                ObjectBean contentBean = new ObjectBean();
                contentBean.setType(ObjectVideoAdapter.TYPE_TITLE);
                contentBean.setObject(new TitleBean());
                list.add(contentBean);
            }
            for (int i = 0; i < tempList.size(); i++) {
                ObjectBean bean = new ObjectBean();
                VideoBean video = tempList.get(i);
                bean.setType(ObjectVideoAdapter.TYPE_NORMAL);
                bean.setObject(video);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Appends rows and reports to the list whether loading has finished, treating 20 rows as a
     * full page. A short response passes true to notifyMoreFinish; a full one keeps loading going.
     */
    public void notifyRefresh(boolean isRefresh, List<ObjectBean> list) {
        if (isRefresh) {
            if (list != null && !list.isEmpty()) {
                mList.addAll(list);
                mAdapter.setData(mList);
                // The count includes the two header rows, so 18 videos make 20 rows and take the
                // else branch.
                if (list.size() < 20) {
                    mRecyclerView.notifyMoreFinish(true);
                } else {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                // An empty first page shows the empty view and leaves mList unchanged.
                showEmptyView();
            }
        } else {
            // Later pages: a full page of 20 or more is appended and passes false, while a shorter
            // page appends whatever it has and passes true, as does an empty one.
            if (list != null && !list.isEmpty() && list.size() >= 20) {
                mList.addAll(list);
                mRecyclerView.notifyMoreFinish(false);
            } else {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                mRecyclerView.notifyMoreFinish(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so items the host activity added are not shown beside this fragment's
        // share item.
        menu.clear();
        inflater.inflate(R.menu.menu_team_detail, menu);
        // Kept so the app-bar listener can recolour the share icon as the bar collapses and
        // expands.
        mShareMenu = menu.findItem(R.id.action_share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // A new popup is built on each tap, and the index of the chosen item picks the
                // share target.
                BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(getActivity());
                bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Sharing needs the team's share URL and name, so taps before the team
                        // info arrives do nothing.
                        if (mTeamBean == null) {
                            return;
                        }
                        // Every target shares the same web card: the team's share URL with a PNG
                        // thumbnail from the app mipmap, and the team name as the description.
                        UMImage image = new UMImage(getActivity(), R.mipmap.ic_open_share);
                        image.compressFormat = Bitmap.CompressFormat.PNG;
                        UMWeb web = new UMWeb(mTeamBean.getShare_url());
                        web.setThumb(image);
                        switch (position) {
                            case 0:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mTeamBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 1:
                                // Only position 1 (WEIXIN_CIRCLE) puts the team name into the
                                // title, after the app name in brackets; the other positions use
                                // the app name alone.
                                web.setTitle("【" + getString(R.string.app_name) + "】" + mTeamBean.getName());
                                web.setDescription(mTeamBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 2:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mTeamBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 3:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mTeamBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                                        .withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                        }
                    }
                });
                bottomPopupOption.showPopupWindow();
                break;
        }
        // Returns true for every item, so any other menu item is also reported as handled here.
        return true;
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 分享结果监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // onStart does nothing; finished, failed and cancelled shares each show a short toast that
        // names the platform.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.$d("platform" + platform);
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The throwable may be null, so its message is logged only when one is present.
            if (t != null) {
                LogUtils.$d("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
