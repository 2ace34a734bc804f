/*
 * Shows one expert's profile above a paged feed that auto-plays videos. The expert id and scheme
 * flag come from the arguments. Once the activity exists the profile request runs, and only its
 * success fills the header, sets the follow icon and requests page 1; load-more then asks for
 * later pages. Each page is turned into typed rows by initData and merged into mList by
 * notifyRefresh. The app bar state, kept in is_collapsed, picks white or dark toolbar icons, while
 * scroll callbacks track visible rows so the first fully shown video plays and the others are
 * released.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dradavan.show.adapter.PersonFeedAdapter;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.PersonFeed;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.parser.ExpertInfoParser;
import com.dradavan.show.parser.PersonFeedParser;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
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

public class ExpertFragment extends SupportFragment {
    private ImageView mHeaderView;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView mNameView;
    private TextView mInfoView;
    private LoadMoreRecyclerView mRecyclerView;
    private PersonFeedAdapter mAdapter;

    private ViewGroup mEmptyView;

    /**
     * Both are set in onCreateOptionsMenu and stay null until the menu exists, which is why the
     * app bar listener checks them before changing icons.
     */
    private MenuItem mShareMenu;
    private MenuItem mFollowMenu;

    /**
     * Rows shown by the adapter: an optional description row, a title row, then one row per feed
     * item, appended page by page.
     */
    private List<ObjectBean> mList = new ArrayList<>();
    /**
     * Number of the last page requested. It starts at 1 and is pre-incremented on each load-more,
     * so the second request passes 2; a failed page puts it back by one.
     */
    private int page = 1;
    private String uuid;
    /**
     * True while the app bar is collapsed; setFollowStatus uses it to choose dark icons over white
     * ones.
     */
    private boolean is_collapsed;
    /**
     * Taken from the scheme argument; when true, tearing down the view launches the loading page.
     */
    private boolean isScheme;

    //video play
    public int firstVisible = 0;
    /**
     * visibleCount is how many children autoPlayVideo scans from index 0. For example, first
     * visible 3 and last visible 6 give 6 - 3 + 1 = 4.
     */
    public int visibleCount = 0;

    /**
     * Null until the profile request succeeds. Until then the app bar listener shows the plain
     * follow icons instead of calling setFollowStatus.
     */
    private ExpertBean mExpertBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework would not call onCreateOptionsMenu, and the share and follow
        // items would never appear.
        setHasOptionsMenu(true);
        // Expects arguments holding expert_id and scheme. getArguments returns null when none were
        // set, so the caller must supply them.
        Bundle bundle = getArguments();
        uuid = bundle.getString("expert_id");
        isScheme = bundle.getBoolean("scheme");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_expert, container, false);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        mRecyclerView = ViewUtils.$(view, R.id.rv_view);
        mAppBarLayout = ViewUtils.$(view, R.id.appbar);
        mNameView = ViewUtils.$(view, R.id.tv_name);
        mInfoView = ViewUtils.$(view, R.id.tv_info);
        mHeaderView = ViewUtils.$(view, R.id.iv_head);
        mEmptyView = ViewUtils.$(view, R.id.layout_empty);
        // Adapter, load-more and scroll listeners are set up before any data can arrive.
        initRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is emptied because the name is shown in mNameView. The toolbar then becomes
        // the activity's action bar so the options menu lands on it, which requires the host to be
        // an AppCompatActivity.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Swaps icons as the bar opens or closes: white drawables while expanded, dark ones once
        // collapsed. Once the profile is loaded, the follow icon also reflects relation_status.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    is_collapsed = false;
                    mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_back_white_selector));
                    if (mShareMenu != null && mFollowMenu != null) {
                        mShareMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                                R.drawable.ic_nav_share_white_selector));
                        if (mExpertBean != null) {
                            setFollowStatus();
                        } else {
                            mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                                    R.drawable.ic_nav_follow_white_selector));
                        }
                    }

                } else if (state == State.COLLAPSED) {
                    is_collapsed = true;
                    mToolbar.setNavigationIcon(ContextCompat.getDrawable(getActivity(),
                            R.drawable.ic_back_selector));
                    if (mShareMenu != null && mFollowMenu != null) {
                        mShareMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                                R.drawable.ic_nav_share_selector));
                        if (mExpertBean != null) {
                            setFollowStatus();
                        } else {
                            mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                                    R.drawable.ic_nav_follow_selector));
                        }
                    }
                }
            }
        });

        // Starts the chain: the feed is only requested from this request's success, because
        // initData reads mExpertBean.
        getExpertInfoRequest();
        // The empty view stays hidden until page 1 returns no rows.
        hideEmptyView();
    }

    @Override
    public void onDestroyView() {
        // When launched with the scheme flag, leaving this screen starts the loading page before
        // the view is destroyed.
        if (isScheme) {
            JumpUtils.intentToLoadingPage(getActivity());
        }
        super.onDestroyView();
    }

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // newState 0 is RecyclerView's idle state. Auto-play runs only when scrolling
                // stops, the list has rows, and either Wi-Fi is connected or the player's Wi-Fi
                // warning has already been shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty() &&
                        (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED)) {
                    autoPlayByChange(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // visibleCount is recomputed only when the first visible position changes, which
                // keeps it roughly current between idle checks.
                if (!mList.isEmpty()) {
                    int visibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    if (firstVisible != visibleItem) {
                        firstVisible = visibleItem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                .findLastVisibleItemPosition() -
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                        .findFirstVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    /**
     * When scrolling stops, visibleCount is refreshed from the layout manager, because onScrolled
     * skips updates while the first position stays put. The scan then runs.
     */
    private void autoPlayByChange(RecyclerView recyclerView) {
        //获取可见视图的数量
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findLastVisibleItemPosition() -
                ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);

    }

    /**
     * Walks attached children from index 0 up to visibleCount. The first whose player is fully on
     * screen is started if its currentState is 0 or 7, and the scan stops there even when that
     * player is already running. If no player is fully visible, every video is released.
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            // Rows without a player view, such as the header rows, are skipped.
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal videoPlayer = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
                Rect rect = new Rect();
                videoPlayer.getLocalVisibleRect(rect);
                int videoheight = videoPlayer.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                // Fully visible means the local visible rect spans the whole height. A 300px
                // player showing 0..300 qualifies; one clipped to 0..180 does not.
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayer.currentState + "======================performClick======================");
                        videoPlayer.autoPlayer();
                    }
                    return;
                }
            }
        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // All playback stops when the screen pauses, so no video keeps playing behind another
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }

    private void initRecyclerView() {
        // The scroll code casts the layout manager to LinearLayoutManager to read visible
        // positions, so this manager type must stay.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new PersonFeedAdapter(getActivity(), 0);
        mRecyclerView.setAdapter(mAdapter);

        // The footer and listener fetch the next page when the list reaches its end.
        // notifyMoreFinish later says whether more pages remain.
        mRecyclerView.setAutoLoadMoreEnable(true);
        mRecyclerView.setFooterLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.footer_view, mRecyclerView, false));
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pre-increment stores the new page number before the request is sent.
                videoListRequest(++page);
            }
        });
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps at positions past the end of mList are ignored.
                if (position < mList.size()) {
                    ObjectBean bean = mList.get(position);
                    // Row type picks the detail page: 15 opens video detail, 13 topic detail, 14
                    // salon detail. Any other type (the header rows) opens nothing, and only the
                    // feed rows are cast.
                    if (bean.getType() == PersonFeedAdapter.TYPE_VIDEO) {
                        JumpUtils.intentToVideoDetailPage(getActivity(), ((PersonFeed) bean.getObject()).getId());
                    } else if (bean.getType() == PersonFeedAdapter.TYPE_TOPIC) {
                        JumpUtils.intentToTopicDetail(getActivity(), ((PersonFeed) bean.getObject()).getId());
                    } else if (bean.getType() == PersonFeedAdapter.TYPE_SALON) {
                        JumpUtils.intentToSalonDetail(getActivity(), ((PersonFeed) bean.getObject()).getId());
                    }
                }
            }
        });
        addScrollListener();
    }


    /**
     * On success, the avatar, name and info are filled, the follow icon is set, and only then is
     * the current page requested. On error, the server's tip is shown as a toast and no feed is
     * requested.
     */
    private void getExpertInfoRequest() {
        Request request = RequestUtils.expertInfoRequest(uuid, new ExpertInfoParser(),
                new RequestCallBack<ExpertInfoParser>() {
                    @Override
                    public void onResponseSuccess(ExpertInfoParser parser) {
                        // The page may have been left before the reply came.
                        if (getActivity() == null) {
                            return;
                        }
                        mExpertBean = parser.getExpertBean();
                        ImageLoader.getInstance().displayImage(mExpertBean.getAvatar(),
                                mHeaderView, AppUtils.avatorBigCircleOptions);
                        mNameView.setText(mExpertBean.getName());
                        mInfoView.setText(mExpertBean.getInfo());
                        setFollowStatus();
                        videoListRequest(page);
                    }

                    @Override
                    public void onResponseError(ExpertInfoParser parser) {
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * relation_status 0 shows the follow icon, dark when collapsed and white when expanded. Any
     * other value shows the followed icon in both states. Needs mExpertBean and mFollowMenu to be
     * set.
     */
    private void setFollowStatus() {
        if (is_collapsed) {
            if (mExpertBean.getRelation_status() == 0) {
                mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_nav_follow_selector));
            } else {
                mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_item_followed_selector));
            }
        } else {
            if (mExpertBean.getRelation_status() == 0) {
                mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_nav_follow_white_selector));
            } else {
                mFollowMenu.setIcon(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_item_followed_selector));
            }
        }
    }

    /**
     * The parameter shadows the field and is final, so the callback knows which page this response
     * belongs to. Page 1 is treated as a refresh.
     */
    private void videoListRequest(final int page) {
        Request request = RequestUtils.expertVideoListRequest(uuid, page, new PersonFeedParser(),
                new RequestCallBack<PersonFeedParser>() {
                    @Override
                    public void onResponseSuccess(PersonFeedParser videoParser) {
                        // Page 1 gets the header rows and may show the empty view; later pages
                        // only append.
                        List<ObjectBean> list = initData(page == 1, videoParser.getList());
                        notifyRefresh(page == 1, list);
                    }

                    @Override
                    public void onResponseError(PersonFeedParser videoParser) {
                        ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                        // A failed first page ends loading; a failed later page is asked for
                        // again on the next load-more.
                        if (page > 1) {
                            ExpertFragment.this.page = page - 1;
                        }
                        mRecyclerView.notifyMoreFinish(page == 1);
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Turns one page of feed items into rows. Null or empty input gives an empty list, even on
     * page 1. On refresh, a type 11 row carrying the description (only when it is non-empty) and a
     * type 10 title row come first. Example: page 1 with a description and two items gives 11, 10,
     * item, item.
     */
    private List<ObjectBean> initData(boolean isRefresh, List<PersonFeed> tempList) {
        List<ObjectBean> list = new ArrayList<>();
        if (tempList != null && tempList.size() > 0) {
            if (isRefresh) {
                if (!TextUtils.isEmpty(mExpertBean.getDesc())) {
                    ObjectBean infoBean = new ObjectBean();
                    infoBean.setType(PersonFeedAdapter.TYPE_INFO);
                    TitleBean contentBean = new TitleBean();
                    contentBean.setTitle(mExpertBean.getDesc());
                    infoBean.setObject(contentBean);
                    list.add(infoBean);
                }
                ObjectBean titleBean = new ObjectBean();
                titleBean.setType(PersonFeedAdapter.TYPE_TITLE);
                titleBean.setObject(new TitleBean());
                list.add(titleBean);
            }
            for (int i = 0; i < tempList.size(); i++) {
                ObjectBean bean = new ObjectBean();
                PersonFeed video = tempList.get(i);
                // info_type 1 maps to row type 15, 2 to 13, and any other value to 14, matching
                // the detail pages chosen on click.
                if (video.getInfo_type() == 1) {
                    bean.setType(PersonFeedAdapter.TYPE_VIDEO);
                } else if(video.getInfo_type()==2){
                    bean.setType(PersonFeedAdapter.TYPE_TOPIC);
                }else{
                    bean.setType(PersonFeedAdapter.TYPE_SALON);
                }
                bean.setObject(video);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Merges a converted page into mList and tells the list whether loading is over. A page
     * shorter than 20 rows is taken as the last, and on refresh that count includes the header
     * rows. For example, a load-more of 12 rows appends them and passes true, while 20 rows append
     * and pass false so loading stays on. On refresh, an empty list shows the empty view and
     * leaves mList untouched.
     */
    public void notifyRefresh(boolean isRefresh, List<ObjectBean> list) {
        if (isRefresh) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                mList.addAll(list);
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    mRecyclerView.notifyMoreFinish(true);
                } else {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            if (list == null || list.isEmpty() || list.size() < 20) {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                mRecyclerView.notifyMoreFinish(true);
            } else {
                mList.addAll(list);
                mRecyclerView.notifyMoreFinish(false);
            }
        }
    }

    /**
     * Sends the follow request for the loaded expert's uuid. On success the returned status
     * becomes relation_status and the icon is redrawn; on error only the tip is toasted.
     */
    private void addFollowRequest() {
        Request request = RequestUtils.addFollowRequest(mExpertBean.getUuid(), new StatusParser(),
                new RequestCallBack<StatusParser>() {
                    @Override
                    public void onResponseSuccess(StatusParser parser) {
                        if (getActivity() == null) {
                            return;
                        }
                        mExpertBean.setRelation_status(parser.getStatus());
                        setFollowStatus();
                    }

                    @Override
                    public void onResponseError(StatusParser parser) {
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so the share and follow items are not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_expert_detail, menu);
        // The items are kept so the app bar listener and setFollowStatus can swap their icons
        // later.
        mShareMenu = menu.findItem(R.id.action_share);
        mFollowMenu = menu.findItem(R.id.action_add_user);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing and following both read the profile, so neither does anything before it has
        // loaded.
        if (mExpertBean == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_share:
                // Each option builds a web link to the expert's share_url with the app icon as a
                // PNG thumbnail. The index picks the target: 0 WEIXIN, 1 WEIXIN_CIRCLE (title
                // prefixed with the bracketed app name), 2 QQ, 3 SINA. Any other index shares
                // nothing.
                BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(getActivity());
                bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        UMImage image = new UMImage(getActivity(), R.mipmap.ic_open_share);
                        image.compressFormat = Bitmap.CompressFormat.PNG;
                        UMWeb web = new UMWeb(mExpertBean.getShare_url());
                        web.setThumb(image);
                        switch (index) {
                            case 0:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mExpertBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 1:
                                web.setTitle("【" + getString(R.string.app_name) + "】" + mExpertBean.getName());
                                web.setDescription(mExpertBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 2:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mExpertBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                            case 3:
                                web.setTitle(getString(R.string.app_name));
                                web.setDescription(mExpertBean.getName());
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                                        .setCallback(umShareListener).share();
                                break;
                        }
                    }
                });
                bottomPopupOption.showPopupWindow();
                break;
            case R.id.action_add_user:
                // Following needs a login. Without one, the login page opens and no request is
                // sent.
                if (Variable.getInstance().isLogin()) {
                    addFollowRequest();
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
                break;
        }
        // Every item, including the two handled above, still returns the default handling's
        // result.
        return super.onOptionsItemSelected(item);
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Reports the share outcome in a toast naming the platform: success, failure or cancel. Start
     * is ignored, and error details go only to the debug log.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.$d("platform" + platform);
            ToastUtils.$(App.getAppContext().getApplicationContext(), platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.$(App.getAppContext().getApplicationContext(), platform + " 分享失败啦");
            if (t != null) {
                LogUtils.$d("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.$(App.getAppContext().getApplicationContext(), platform + " 分享取消了");
        }
    };
}
