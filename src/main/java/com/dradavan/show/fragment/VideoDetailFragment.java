/*
 * Shows one video's detail page. It reads a video id and a scheme flag from the arguments and
 * requests the video info. On success it fills the player, author row, labels and counters, then
 * loads the first comment page. The loaded VideoBean in bean is shared state that the follow,
 * reply, share, favourite, report and play-count handlers all read. Comment pages go
 * through commentRequest into notifyRefresh, which owns mList and uses a 20-item threshold to
 * decide whether more pages exist. A result from the write-comment screen comes back through
 * onActivityResult and reloads page 1 after a delay. Player playback follows the fragment
 * lifecycle through simulated taps on its start button.
 */
package com.dradavan.show.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.CommentAdapter;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.bean.VideoCommentBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.VideoCommentParser;
import com.dradavan.show.parser.VideoInfoParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.BottomPopupOption;
import com.dradavan.show.widget.BottomSharePopupOption;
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

/**
 * 视频详情
 */
public class VideoDetailFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Request code passed to the write-comment screen, both for top-level comments and for
     * replies; onActivityResult reloads comments only when this code comes back with RESULT_OK.
     */
    private final static int REQUEST_CODE_COMMENT = 1000;
    /**
     * Argument keys read in onCreate; the video id goes into mVideoId and the scheme flag into
     * isScheme.
     */
    private final static String ARGUMENTS_VIDEO_ID = "video_id";
    private final static String SCHEME = "scheme";
    private Toolbar mToolbar;
    private LoadMoreRecyclerView mRecyclerView;
    public JCVideoPlayerStandardNormal mPlayer;
    private TextView mPlayTimesView;
    private LinearLayout mLabelLayout;
    private TextView mContentView;
    private ViewGroup mShareLayout;
    private ViewGroup mZanLayout;
    private ViewGroup mCommentLayout;
    private TextView mCommentView;
    private TextView mZanView;
    private ImageView mZanImageView;
    private ViewGroup mEmptyView;
    private ImageView mHeadView;
    private TextView mNameView;
    private TextView mFollowView;
    private CommentAdapter mAdapter;
    /**
     * Used by the info, comment, like and favourite requests and as the target of a new comment,
     * while play counting and replies use bean.getId() instead.
     */
    private int mVideoId;
    /**
     * Last comment page requested; it starts at 1, each load-more callback increments it before
     * the request is made, a failed later page takes it back and a first page sets it back to 1.
     */
    private int page = 1;
    /**
     * Backing list for the comment adapter, handed over through setData and filled or extended
     * only in notifyRefresh.
     */
    private List<VideoCommentBean> mList = new ArrayList<>();
    /**
     * Null until the video info request succeeds; replaced on every successful info response.
     */
    private VideoBean bean;
    /**
     * When true, leaving the view opens the loading page (see onDestroyView).
     */
    private boolean isScheme;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a missing key gives 0 for the id and false for the flag.
        mVideoId = arguments.getInt(ARGUMENTS_VIDEO_ID);
        isScheme = arguments.getBoolean(SCHEME);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        mRecyclerView = ViewUtils.$(view, R.id.rv_view);
        mPlayer = ViewUtils.$(view, R.id.player);
        mPlayTimesView = ViewUtils.$(view, R.id.tv_play_count);
        mLabelLayout = ViewUtils.$(view, R.id.ll_label);
        mContentView = ViewUtils.$(view, R.id.tv_video_info);
        mShareLayout = ViewUtils.$(view, R.id.ll_share);
        mCommentLayout = ViewUtils.$(view, R.id.ll_comment);
        mZanLayout = ViewUtils.$(view, R.id.ll_zan);
        mCommentView = ViewUtils.$(view, R.id.tv_comment);
        mZanView = ViewUtils.$(view, R.id.tv_zan);
        mZanImageView = ViewUtils.$(view, R.id.iv_zan);
        mHeadView = ViewUtils.$(view, R.id.iv_head);
        mNameView = ViewUtils.$(view, R.id.tv_name);
        mFollowView = ViewUtils.$(view, R.id.tv_follow);
        mEmptyView = ViewUtils.$(view, R.id.layout_empty);
        // Runs after mRecyclerView is bound above, because it sets the layout manager, adapter and
        // load-more footer on that view.
        initRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty title leaves the toolbar free of text. The casts below require the host
        // activity to be an AppCompatActivity, or they throw ClassCastException.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        mShareLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mFollowView.setOnClickListener(this);
        // Every play click sends a play-count request, but only after the info response has set
        // bean.
        mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
            @Override
            public void onPlay() {
                if (bean != null) {
                    playTimesRequest(bean);
                }
            }
        });
        // Kicks off the load chain: info response, then the header views, then the first comment
        // page.
        getVideoInfoRequest();
        // The empty view stays hidden until notifyRefresh finds an empty first page.
        hideEmptyView();
    }

    /**
     * 页面恢复时，若之前播放时状态是暂停的话，恢复后要继续播放
     */
    @Override
    public void onResume() {
        super.onResume();
        // When the player is in state 5, a simulated tap on startButton toggles it; this mirrors
        // onPause, which taps it in state 2.
        if (mPlayer != null && mPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
            mPlayer.startButton.performClick();
        }
    }

    /**
     * 播放状态是播放的话，页面暂停时要停止播放
     */
    @Override
    public void onPause() {
        super.onPause();
        // Same toggle as in onResume, applied here when currentState is 2.
        if (mPlayer != null && mPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
            mPlayer.startButton.performClick();
        }
    }


    /**
     * 页面销毁时释放播放器
     */
    @Override
    public void onDestroyView() {
        // Releases every player through the static JCVideoPlayer call, not just mPlayer, before
        // the view goes away.
        JCVideoPlayer.releaseAllVideos();
        // A page opened through a scheme link opens the loading page as it is torn down.
        if (isScheme) {
            JumpUtils.intentToLoadingPage(getActivity());
        }
        super.onDestroyView();
    }

    /**
     * 播放量统计
     *
     * @param bean
     */
    private void playTimesRequest(VideoBean bean) {
        // Success is ignored; only an error shows the server's tip as a toast.
        Request<BaseParser> playTimesRequest = RequestUtils.playTimesRequest(bean.getId(), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser baseParser) {
            }

            @Override
            public void onResponseError(BaseParser baseParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), baseParser.getTips());
            }
        });
        // Queued on the Volley queue built from the application context, the same pattern every
        // request in this class follows.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(playTimesRequest);
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关注按钮 点击事件
            case R.id.tv_follow:
                // Follow, comment and like all check login first and send the user to the login
                // page otherwise. Follow and share need bean's author and link, so they do nothing
                // until the info response has set it.
                if (bean == null) {
                    break;
                }
                if (Variable.getInstance().isLogin()) {
                    addFollowRequest(bean.getUser_uuid());
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
                break;
            //评论按钮 点击事件
            case R.id.ll_comment:
                if (Variable.getInstance().isLogin()) {
                    // A parent comment id of -1 and a null name mark a top-level comment, in
                    // contrast to the reply path in initRecyclerView, which passes the tapped
                    // comment's id and user name.
                    JumpUtils.intentToWriteComment(this, 0, mVideoId, -1, null, REQUEST_CODE_COMMENT);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
                break;
            //分享按钮 点击事件
            case R.id.ll_share:
                if (bean == null) {
                    break;
                }
                //友盟分享
                BottomSharePopupOption sharePopupOption = new BottomSharePopupOption(getActivity());
                // Popup positions 0 to 3 map to the WEIXIN, WEIXIN_CIRCLE, QQ and SINA platforms.
                // All four share the same link and thumbnail; only the title and description setup
                // differs.
                sharePopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The thumbnail comes from an app resource and is compressed as PNG before
                        // sharing.
                        UMImage image = new UMImage(getActivity(), R.mipmap.ic_open_share);
                        image.compressFormat = Bitmap.CompressFormat.PNG;

                        UMWeb web = new UMWeb(bean.getShare_url());
                        web.setThumb(image);  //缩略图
                        switch (position) {
                            case 0:
                                web.setTitle(getString(R.string.app_name));//标题
                                web.setDescription(bean.getDescription());//描述
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
                                break;
                            case 1:
                                // The WEIXIN_CIRCLE case folds the description into the title,
                                // e.g. the app name in 【】 brackets followed by the description,
                                // and sets no separate description.
                                web.setTitle("【" + getString(R.string.app_name) + "】" + bean.getDescription());//标题
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
                                break;
                            case 2:
                                web.setTitle(getString(R.string.app_name));//标题
                                web.setDescription(bean.getDescription());//描述
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
                                break;
                            case 3:
                                web.setTitle(getString(R.string.app_name));//标题
                                web.setDescription(bean.getDescription());//描述
                                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share();
                                break;
                        }

                    }
                });
                sharePopupOption.showPopupWindow();
                break;
            //点赞按钮 点击事件
            case R.id.ll_zan:
                if (Variable.getInstance().isLogin()) {
                    zanRequest();
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
                break;
        }
    }

    /**
     * 关注请求
     *
     * @param uuid
     */
    private void addFollowRequest(String uuid) {
        Request<StatusParser> followRequest = RequestUtils.addFollowRequest(uuid, new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser baseParser) {
                if (getActivity() == null) {
                    return;
                }
                // The button follows the status the server returns rather than a locally flipped
                // value.
                setAttentionStatus(baseParser.getStatus());
            }

            @Override
            public void onResponseError(StatusParser baseParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), baseParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(followRequest);
    }

    /**
     * 设置关注和未关注 状态
     *
     * @param status 状态码   1已关注  其他未关注
     */
    private void setAttentionStatus(int status) {
        // Status 1 shows the followed drawable, the accent colour and "已关注"; any other value,
        // including 0 or an unknown code, shows the unfollowed style.
        if (status == 1) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_item_followed_selector);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
            // minimum size first; without bounds the icon would not render.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFollowView.setCompoundDrawables(null, drawable, null, null);
            mFollowView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            mFollowView.setText("已关注");
        } else {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_item_follow_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFollowView.setCompoundDrawables(null, drawable, null, null);
            mFollowView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text_color));
            mFollowView.setText("未关注");
        }
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CommentAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Positions at or past the end of mList are ignored, so only real comment rows
                // open the popup.
                if (position < mList.size()) {
                    final VideoCommentBean commentBean = mList.get(position);
                    BottomPopupOption popupOption = new BottomPopupOption(getActivity());
                    // The popup has one item, so only position 0, "回复", is handled below.
                    popupOption.setItemText("回复");
                    popupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            switch (position) {
                                case 0:
                                    if (Variable.getInstance().isLogin()) {
                                        // Reply passes the tapped comment's id and author name as
                                        // the reply target, using the same request code as a new
                                        // comment.
                                        JumpUtils.intentToWriteComment(VideoDetailFragment.this, 0, bean.getId(), commentBean.getCommentId(), commentBean.getUser_name(), REQUEST_CODE_COMMENT);
                                    } else {
                                        JumpUtils.intentToLoginPage(getActivity());
                                    }
                                    break;
                            }
                        }
                    });
                    popupOption.showPopupWindow();
                }
            }
        });

        // With auto load enabled, the list calls onLoadMore when it reaches the footer;
        // notifyRefresh later tells it through notifyMoreFinish whether more pages remain.
        mRecyclerView.setAutoLoadMoreEnable(true);
        mRecyclerView.setFooterLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.footer_view, mRecyclerView, false));
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, so the request and its callback's page==1
                // test see the new number.
                page++;
                commentRequest(page);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps any items already added by the host from showing next to menu_more.
        menu.clear();
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String collectText;
        switch (item.getItemId()) {

            case R.id.action_more:
                // The first popup label depends on bean's collection status: 1 offers "取消收藏",
                // anything else offers "收藏". Before the info response has set bean there is no
                // menu to show.
                if (bean == null) {
                    break;
                }
                if (bean.getCollection_status() == 1) {
                    collectText = "取消收藏";
                } else {
                    collectText = "收藏";
                }
                BottomPopupOption popupOption = new BottomPopupOption(getActivity());
                // Position 0 toggles favourite through favRequest and position 1 opens the report
                // page; both require login.
                popupOption.setItemText(collectText, "举报");
                popupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                if (Variable.getInstance().isLogin()) {
                                    favRequest();
                                } else {
                                    JumpUtils.intentToLoginPage(getActivity());
                                }
                                break;
                            case 1:
                                if (Variable.getInstance().isLogin()) {
                                    JumpUtils.intentToReportPage(getActivity(), bean);
                                } else {
                                    JumpUtils.intentToLoginPage(getActivity());
                                }
                                break;
                        }
                    }
                });
                popupOption.showPopupWindow();
                break;
        }
        // Returns the superclass result even when action_more was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取视频详情
     */
    private void getVideoInfoRequest() {
        Request<VideoInfoParser> videoInfoRequest = RequestUtils.videoInfoRequest(mVideoId, new VideoInfoParser(), new RequestCallBack<VideoInfoParser>() {
            @Override
            public void onResponseSuccess(VideoInfoParser videoInfoParser) {
                // A reply that comes after the user left the page has nothing left to fill.
                if (getActivity() == null) {
                    return;
                }
                // All the view filling below runs only for a non-null bean; on a null bean the
                // views keep their layout defaults and no comments load.
                bean = videoInfoParser.getVideoBean();
                if (bean != null) {
                    setAttentionStatus(bean.getRelation_status());
                    ImageLoader.getInstance().displayImage(bean.getUser_avatar(), mHeadView, AppUtils.avatorCircleOptions);
                    // Tapping the avatar opens the author's page using bean's user uuid.
                    mHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.intentToExpertPage(getActivity(), bean.getUser_uuid());
                        }
                    });
                    mNameView.setText(bean.getUser_name());

                    //视频的预览图
                    ImageLoader.getInstance().displayImage(bean.getPre_image(), mPlayer.thumbImageView, AppUtils.videoOptions);
                    //视频播放器设置跳转到视频黑屏页
                    mPlayer.setOnVideoLickListener(new JCVideoPlayerStandardNormal.OnVideoClickListener() {
                        @Override
                        public void jumpTo() {
                            JumpUtils.intentToVideoBlackPage(getActivity(), bean);
                        }
                    });
                    //视频播放器设置播放地址
                    mPlayer.setUp(bean.getUrl(), 1, "");
                    //自动播放功能
                    if (mPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || mPlayer.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", mPlayer.currentState + "======================performClick======================");
                        if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                            mPlayer.startButton.performClick();
                        }
                    }
                    //播放次数
                    mPlayTimesView.setText(String.format(getString(R.string.str_play_count), bean.getPlay_times()));
                    //填充标签内容
                    if (bean.getChannel_list() != null && !bean.getChannel_list().isEmpty()) {
                        for (int i = 0; i < bean.getChannel_list().size(); i++) {
                            View labelView = LayoutInflater.from(getActivity()).inflate(R.layout.item_label, null);
                            TextView label = ViewUtils.$(labelView, R.id.tv_label);
                            label.setText(bean.getChannel_list().get(i).getName());
                            mLabelLayout.addView(labelView);
                        }
                    }
                    mContentView.setText(bean.getDescription());

                    // A count of 0 shows the str_comment text instead of "0"; for example, 3
                    // comments shows "3".
                    mCommentView.setText(bean.getComment_num() == 0 ? getString(R.string.str_comment) : String.valueOf(bean.getComment_num()));
                    setZanStatusView(bean.getLike_status() == 1, bean.getLike_num());
                    // The first comment page is requested only here, so comments never load when
                    // the info request fails.
                    commentRequest(1);
                }
            }

            @Override
            public void onResponseError(VideoInfoParser videoInfoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoInfoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(videoInfoRequest);
    }

    //设置点赞的状态
    private void setZanStatusView(boolean isZan, int num) {
        // Zero shows the str_zan text, any other count its number; for example, isZan true with
        // num 12 shows "12" and the selected icon.
        mZanView.setText(num == 0 ? getString(R.string.str_zan) : String.valueOf(num));
        if (isZan) {
            mZanImageView.setImageResource(R.drawable.ic_zan_selected);
        } else {
            mZanImageView.setImageResource(R.drawable.ic_zan_normal);
        }
    }

    /**
     * 获取评论列表
     *
     * @param page
     */
    private void commentRequest(final int page) {
        // The page parameter shadows the field. It is captured by the callback so the response
        // knows whether it answers page 1.
        Request<VideoCommentParser> commentRequest = RequestUtils.videoCommentRequest(mVideoId, page, new VideoCommentParser(), new RequestCallBack<VideoCommentParser>() {
            @Override
            public void onResponseSuccess(VideoCommentParser videoParser) {
                List<VideoCommentBean> list = videoParser.getList();
                // A response for page 1 replaces the list; any later page appends.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(VideoCommentParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed later page ends its load and is asked for again on the next load-more.
                if (page > 1) {
                    VideoDetailFragment.this.page--;
                    mRecyclerView.notifyMoreFinish(false);
                }
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(commentRequest);
    }

    /**
     * 点赞
     */
    private void zanRequest() {
        Request<StatusParser> zanRequest = RequestUtils.zanRequest(mVideoId, new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                if (getActivity() == null) {
                    return;
                }
                // Both the icon and the count come from the server response, not from a local
                // increment.
                setZanStatusView(videoParser.getStatus() == 1, videoParser.getNum());
            }

            @Override
            public void onResponseError(StatusParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(zanRequest);
    }

    /**
     * 收藏
     */
    private void favRequest() {
        Request<StatusParser> favRequest = RequestUtils.favRequest(mVideoId, new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                // Only bean is updated; the menu label reflects the new status the next time the
                // more button is tapped.
                bean.setCollection_status(videoParser.getStatus());
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }

            @Override
            public void onResponseError(StatusParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(favRequest);
    }


    /**
     * On a first page, the page counter goes back to 1 and a non-empty list hides the empty view and
     * replaces mList, while null or empty shows the empty view, leaves mList as it was and ends
     * loading. A later page appends, and fewer than 20 items marks loading as finished. For
     * example, page 1 with 20 items resets, notifies and lets load-more go on from page 2, page 1
     * with 7 items resets and finishes, page 3 with 20 appends with notifyMoreFinish(false), and
     * page 3 with null just finishes.
     */
    public void notifyRefresh(boolean clear, List<VideoCommentBean> list) {
        if (clear) {
            page = 1;
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                mList.addAll(list);
                mAdapter.setData(mList);
                // Below 20 items the first page is treated as the only page, and
                // notifyMoreFinish(true) stops further load-more calls.
                if (list.size() < 20) {
                    mRecyclerView.notifyMoreFinish(true);
                } else {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.notifyMoreFinish(false);
                }
            } else {
                showEmptyView();
                mRecyclerView.notifyMoreFinish(true);
            }
        } else {
            // Any short, empty or null page ends paging; only its non-empty items are appended
            // before notifyMoreFinish(true).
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
     * Bound to the main looper, so the reload runs on the UI thread; every message, whatever its
     * what value, reloads comment page 1.
     */
    private Handler handle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            commentRequest(1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COMMENT && resultCode == Activity.RESULT_OK) {
            // The reload of page 1 is posted 1000 ms after a successful comment result rather than
            // run at once.
            handle.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }


    /**
     * Shared callback for all four share platforms. It toasts the platform name with a success,
     * failure or cancel message and logs the error message when there is one; onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogUtils.$d("platform" + share_media);
            ToastUtils.$(App.getAppContext().getApplicationContext(), share_media + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.$(App.getAppContext().getApplicationContext(), share_media + " 分享失败啦");
            if (throwable != null) {
                LogUtils.$d("throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.$(App.getAppContext().getApplicationContext(), share_media + " 分享取消了");
        }
    };
}
