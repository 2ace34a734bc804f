/*
 * Shows one salon's detail page: a header with the host, tags, participant avatars and either a
 * countdown or a locked or open video, above a paged two-column grid of videos posted to the
 * salon. The header and the grid load through two separate Volley requests keyed by salon_id from
 * the arguments. The header response fills mSalonDetailBean, which the share, more, collect and
 * host-profile actions all read. Recording a reply needs camera and audio permission and a login,
 * and local broadcasts carry the recording result on to upload and later reload the grid. A
 * reported share reloads the header, and onDestroyView unregisters the receiver, stops the
 * countdown timer and cancels the stored requests.
 */
package com.dradavan.show.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.TopicDetailVideoListAdapter;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.bean.SalonDetailBean;
import com.dradavan.show.bean.TopicDetailVideoList;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.SalonDetailParser;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.TopicDetailVideoListParser;
import com.dradavan.show.parser.VideoInfoParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.Constants;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.BottomPopupOption;
import com.dradavan.show.widget.BottomSharePopupOption;
import com.dradavan.show.widget.LabelFlowLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wx.ovalimageview.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the title bar, the publish button and the host row, and as
 * the EasyPermissions callback target for the camera and audio request started from the publish
 * button.
 */
public class SalonDetailFragment extends SupportDetailFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * Salon id read from the "theme_id" argument: -1 when the key is missing, and the default 0
     * when there are no arguments at all. The list, header, share-status and upload calls are all
     * keyed by it, while favRequest uses the id from the loaded bean instead.
     */
    private int      salon_id;
    private ImageView iv_cover;
    private ImageView iv_header;
    private TextView  tv_username;
    private TextView  tv_topic_desc;
    private TextView  subject_title;
    private TextView  tv_participate;
    private TextView  tv_time;
    private TextView  tv_salon_desc;
    private TextView  tv_salon_status;
    private LabelFlowLayout tags; private LabelFlowLayout fl_participate;
    private RelativeLayout  fl_salon_video;
    private ImageView       iv_salon_video;
    private ImageView       iv_play;
    private TextView        tv_sharetips;
    private LinearLayout    ll_user_info;
    private ImageView       iv_back;
    private ImageView       iv_title_share;
    private ImageView       iv_title_more;
    private TextView        tv_title;
    private TextView        tv_publish;
    /**
     * Backing list for the video grid. It is final, so the adapter given it by setData on page 1
     * keeps the same instance while later pages are appended. The item-click handler also indexes
     * into it.
     */
    private final List<TopicDetailVideoList> mList = new ArrayList<>();
    private TopicDetailVideoListAdapter mTopicDetailVideoListAdapter;
    /**
     * Replaced on every header load, including the reload after a share is reported; favRequest
     * also changes its collect flag in place.
     */
    private SalonDetailBean mSalonDetailBean;
    private FrameLayout layout_list_view;
    private RelativeLayout rl_introduce;
    private TextView       tv_clickmore;
    private ImageView      iv_cover2;
    /**
     * Info for the header's url video, filled by getVideoInfoRequest after each header load; null
     * until that response arrives, and left as it was if the request fails.
     */
    private VideoBean      mVideoBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            salon_id = bundle.getInt("theme_id", -1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_back = ViewUtils.$(view, R.id.iv_back);
        iv_title_share = ViewUtils.$(view, R.id.iv_title_share);
        iv_title_more = ViewUtils.$(view, R.id.iv_title_more);
        tv_title = ViewUtils.$(view, R.id.tv_title);
        tv_publish = ViewUtils.$(view, R.id.tv_publish);
        layout_list_view = ViewUtils.$(view, R.id.layout_list_view);


        // The four title-bar views all go to onClick, which switches on the view id.
        iv_back.setOnClickListener(this);
        iv_title_share.setOnClickListener(this);
        iv_title_more.setOnClickListener(this);
        tv_publish.setOnClickListener(this);

        // The title text stays hidden; the publish button keeps a fixed label, and refreshData
        // later sets its visibility from the salon's time status.
        tv_title.setVisibility(View.GONE);
        tv_publish.setText("视频问询");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Two actions are registered: the recording result and the upload-done signal, both
        // handled in mBroadcastReceiver. Registration uses the application context's
        // LocalBroadcastManager, the same one onDestroyView unregisters from, so both calls must
        // stay on that context.
        IntentFilter intentFilter = new IntentFilter("RECORDE_SHOW_ACTION");
        intentFilter.addAction("upload_suc");
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // Inflated without attaching, so the returned view is the header root itself and the
        // parent only supplies layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.salon_detail_header, parent, false);
        iv_cover = ViewUtils.$(view, R.id.iv_cover);
        iv_header = ViewUtils.$(view, R.id.iv_header);
        tv_username = ViewUtils.$(view, R.id.tv_username);
        tv_topic_desc = ViewUtils.$(view, R.id.tv_topic_desc);
        subject_title = ViewUtils.$(view, R.id.subject_title);
        tv_participate = ViewUtils.$(view, R.id.tv_participate);
        tv_time = ViewUtils.$(view, R.id.tv_time);
        tv_salon_desc = ViewUtils.$(view, R.id.tv_salon_desc);
        tv_salon_status = ViewUtils.$(view, R.id.tv_salon_status);
        tags = ViewUtils.$(view, R.id.tags);
        fl_participate = ViewUtils.$(view, R.id.fl_participate);
        fl_salon_video = ViewUtils.$(view, R.id.fl_salon_video);
        iv_salon_video = ViewUtils.$(view, R.id.iv_salon_video);
        iv_play = ViewUtils.$(view, R.id.iv_play);
        tv_sharetips = ViewUtils.$(view, R.id.tv_sharetips);
        ll_user_info = ViewUtils.$(view, R.id.ll_user_info);
        ll_user_info = ViewUtils.$(view, R.id.ll_user_info);
        tv_clickmore = ViewUtils.$(view, R.id.tv_clickmore);
        rl_introduce = ViewUtils.$(view, R.id.rl_introduce);
        iv_cover2 = ViewUtils.$(view, R.id.iv_cover2);

        // Only the host row gets a listener here; the video frame, the introduce cover and the
        // participant avatars get theirs in refreshData once data exists.
        ll_user_info.setOnClickListener(this);

        // The header request starts only after all the views above are bound, so refreshData
        // always finds them set when the response arrives.
        requestHeaderData();
        return view;
    }

    @Override
    public void requestData() {
        // The first load and pull-to-refresh both ask for page 1, which notifyRefresh treats as a
        // full replace of the grid.
        request(1);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        request(1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is made on each call and kept in the field, because getSpanSize and
        // notifyRefresh both use that field.
        mTopicDetailVideoListAdapter = new TopicDetailVideoListAdapter(getActivity());
        mTopicDetailVideoListAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions past the end of mList have no video id, so a tap there is ignored
                // instead of indexing out of range.
                if (position < mList.size()){
                    JumpUtils.intentToVideoDetailPage(getActivity(),mList.get(position).getId());
                }
            }
        });
        return mTopicDetailVideoListAdapter;
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(final LoadMoreRecyclerView mRecyclerView) {
        // Two columns. getSpanSize gives a header position the full span count of 2 so it fills
        // its row, and every video item takes one column, so the items pair up two per row below
        // the header.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setAutoMeasureEnabled(true);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                return mTopicDetailVideoListAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }

        });
        return manager;
    }

    @Override
    public View getEmptyView() {
        // Inflated against the parent view without attaching, so the empty view gets that parent's
        // layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        // The page number is passed straight to the list request; any page other than 1 is
        // appended in notifyRefresh.
        request(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                // mSalonDetailBean is only set in refreshData, so this and the share and more
                // buttons do nothing until the header response has arrived.
                if (mSalonDetailBean != null) {
                    JumpUtils.intentToExpertPage(getActivity(), mSalonDetailBean.getUuid());
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_title_share:
                share(mSalonDetailBean);
                break;
            case R.id.iv_title_more:
                clickMore(mSalonDetailBean);
                break;
            case R.id.tv_publish:
                // Checks run in order: permissions first, then login, then the recording page. A
                // missing permission goes through EasyPermissions, and its grant callback repeats
                // the login check.
                if (EasyPermissions.hasPermissions(getActivity(), PERMISSIONS)) {
                    if (Variable.getInstance().isLogin()) {
                        QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
                        // Opens the recorder with Constants.RECORDE_SHOW. The fragment picks up
                        // the recording from the RECORDE_SHOW_ACTION local broadcast handled in
                        // mBroadcastReceiver, not from this call.
                        qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
                    } else {
                        JumpUtils.intentToLoginPage(getActivity());
                    }

                } else {
                    // RC_CAMERA_AND_AUDIO tags the request, so the result that
                    // onRequestPermissionsResult forwards can be matched to it.
                    EasyPermissions.requestPermissions(this, "拍照需要摄像头权限", RC_CAMERA_AND_AUDIO,
                            PERMISSIONS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the raw result lets EasyPermissions decide whether to call
        // onPermissionsGranted or onPermissionsDenied; without this line neither callback would
        // run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * Request code for the recording permissions, passed to EasyPermissions.requestPermissions.
     */
    private static final int RC_CAMERA_AND_AUDIO = 10002;
    /**
     * hasPermissions in onClick checks the whole array, so lacking either camera or audio starts
     * the request.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same login branch as the publish button, so a user who grants the permissions goes
        // straight on to recording, or to login, without tapping again.
        if (Variable.getInstance().isLogin()) {
            QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
            qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
        } else {
            JumpUtils.intentToLoginPage(getActivity());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onActivityCreated.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mBroadcastReceiver);
        }
        // Cancelling stops the scheduled countdown task. Setting the field to null lets countTime
        // build a fresh Timer, because a cancelled java.util.Timer accepts no new tasks.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Only the latest list and header requests are kept in fields and cancelled here. The
        // requests made in updateShareSalonStatus, favRequest and getVideoInfoRequest are local
        // variables and are not cancelled.
        if (request != null) {
            request.cancel();
        }
        if (requestHeader != null) {
            requestHeader.cancel();
        }
        super.onDestroyView();
    }

    /**
     * The countdown timer. onDestroyView cancels and drops it, and countTime makes a new one when
     * a view made again from the back stack reloads the header.
     */
    Timer timer = new Timer();
    /**
     * Most recent header and list requests; each new call overwrites its field.
     */
    Request requestHeader;
    Request request;

    private void refreshData(final SalonDetailBean bean) {
        // A response can arrive after the fragment has left its activity. The null check then
        // skips every view update and leaves mSalonDetailBean unchanged.
        if (getActivity() != null) {
            ImageLoader.getInstance().displayImage(bean.getAvatar(), iv_header, AppUtils.avatorCircleOptions);
            tv_username.setText(bean.getUser_name());
            // Job description and position joined by a bar, for example "Doctor|Director".
            tv_topic_desc.setText(bean.getJob_desc() + "|" +bean.getPosition());
            subject_title.setText(bean.getTitle());
            // The participant count followed by a fixed suffix, for example 12 gives "12人已参与".
            tv_participate.setText(String.valueOf(bean.getCount()) + "人已参与");
            tv_salon_desc.setText(bean.getDesc());
            // The two status texts are joined by a CR LF line break, so they show on two lines.
            tv_salon_status.setText(bean.getText1() + "\r\n" + bean.getText2());
            List<String> professions = bean.getProfession();
            // Cleared first so that a header reload, for example after a share, does not stack
            // duplicate tags. Each profession then becomes a small padded tag view.
            tags.removeAllViews();

            for (String profession : professions) {
                TextView textView = new TextView(getActivity());
                textView.setBackgroundResource(R.drawable.corners_profession_tag_bg);
                textView.setPadding(DisplayUtils.$dp2px(4), DisplayUtils.$dp2px(2), DisplayUtils.$dp2px(4), DisplayUtils.$dp2px(2));
                textView.setTextColor(Color.parseColor("#AE9903"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setText(profession);
                tags.addView(textView);
            }

            List<SalonDetailBean.CyUserBean> cyUserBeen = bean.getCy_user();
            // Cleared for the same reason. A participant with no avatar URL gets the default head
            // image, any other loads its avatar, and each avatar opens that user's expert page.
            fl_participate.removeAllViews();

            for (final SalonDetailBean.CyUserBean userBean : cyUserBeen) {
                RoundImageView circleImageView = (RoundImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_round_imageview, fl_participate, false)
                        .findViewById(R.id.item_header);
                if (TextUtils.isEmpty(userBean.getAvatar())) {
                    circleImageView.setBackgroundResource(R.drawable.ic_item_head);
                } else {
                    ImageLoader.getInstance().displayImage(userBean.getAvatar(), circleImageView, AppUtils.avatorOptions);
                }
                fl_participate.addView(circleImageView);
                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToExpertPage(getActivity(), userBean.getUuid());
                    }
                });
            }

            // time_status 0 takes the countdown branch: the timer text shows, the video frame
            // hides and the publish button is offered. Any other value hides the timer and the
            // publish button and shows the video frame.
            if (bean.getTime_status() == 0) {
                //倒计时
                countTime(bean, tv_time);
                setPlayVideo(View.VISIBLE, View.GONE, bean);
                tv_publish.setVisibility(View.VISIBLE);
            } else {
                //已经结束
                setPlayVideo(View.GONE, View.VISIBLE, bean);
                tv_publish.setVisibility(View.GONE);
                //如果倒计时不需要显示隐藏弹出来发布一个视频按钮
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout_list_view.getLayoutParams();
                params.bottomMargin = 0;
                layout_list_view.setLayoutParams(params);
            }
            //根据介绍视频id来决定显示封面图还是介绍视频
            this.mSalonDetailBean = bean;
            // An introduce video id of 0 or less shows the plain cover. A positive id shows the
            // introduce block instead, and its cover opens that video.
            if (mSalonDetailBean.getIntroduce_video_id() <= 0) {
                rl_introduce.setVisibility(View.GONE);
                iv_cover.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.getCover(), iv_cover, AppUtils.videoOptions);
            } else {
                rl_introduce.setVisibility(View.VISIBLE);
                iv_cover.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(bean.getCover(), iv_cover2, AppUtils.videoOptions);
                iv_cover2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToVideoDetailPage(getActivity(),mSalonDetailBean.getIntroduce_video_id());
                    }
                });
            }
            // Looked up on every header load; the result goes into mVideoBean.
            getVideoInfoRequest(mSalonDetailBean.getUrl_video_id());
        }

    }

    /**
     * The two ints are the visibilities for the countdown text and the video frame, in that order.
     * is_seniority 1 gives a play icon whose tap opens the url video. Any other value dims the
     * preview to 0.6 alpha, shows a lock and the share tip, and makes a tap call share(bean). A
     * reported share then reloads the header, so this method runs again with the server's current
     * flag.
     */
    private void setPlayVideo(int tv_timeVisibility, int fl_salon_videoVisible, final SalonDetailBean bean) {
        tv_time.setVisibility(tv_timeVisibility);
        fl_salon_video.setVisibility(fl_salon_videoVisible);
        // The share tip is hidden first and shown again only in the locked branch.
        tv_sharetips.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(bean.getPre_image(), iv_salon_video, AppUtils.videoOptions);
        if (bean.getIs_seniority() == 1) {
            iv_play.setImageResource(R.drawable.home_tab_video_rest);
            fl_salon_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), bean.getUrl_video_id());
                }
            });
        } else {
            iv_salon_video.setAlpha(0.6f);
            iv_play.setImageResource(R.drawable.home_icon_locked);
            tv_sharetips.setVisibility(View.VISIBLE);
            fl_salon_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(bean);
                }
            });
        }
    }

    private void countTime(final SalonDetailBean bean, final TextView tv_time) {
        // Builds a new Timer when onDestroyView has cancelled and dropped the old one.
        if (timer == null) {
            timer = new Timer();
        }
        // The first run is immediate, then one every 1000 ms, all on the Timer's own background
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                StringBuilder timeStr = new StringBuilder("距离问答结束还有");
                //结束时间，换算为毫秒
                long end_time = Long.parseLong(bean.getEnd_time()) * 1000;
                // Worked example: 93,784,000 ms left is 93,784 s. That gives day = 93784/86400 =
                // 1, hour = 7384/3600 = 2, min = 184/60 = 3 and second = 4, which renders as
                // 1天2小时3分钟4秒.
                long countTime = end_time - System.currentTimeMillis();
                int day = (int) ((countTime / 1000) / (24 * 3600));
                int hour = (int) ((countTime / 1000 - day * (24 * 3600)) / 3600);
                int min = (int) ((countTime / 1000 - day * (24 * 3600) - hour * 3600) / 60);
                int second = (int) (countTime / 1000 - day * (24 * 3600) - hour * 3600 - min * 60);

                // Parts equal to zero are left out: exactly 3,600 s left shows only 1小时. Once the
                // end time has passed, integer division makes every part 0 or negative, so only
                // the prefix text remains.
                if (day > 0) {
                    String strDay = String.valueOf(day);
                    timeStr.append("<font color='#13BF74'>" + strDay + "</font>天");
                }
                if (hour > 0) {
                    String strHour = String.valueOf(hour);
                    timeStr.append("<font color='#13BF74'>" + strHour + "</font>小时");
                }
                if (min > 0) {
                    String strMin = String.valueOf(min);
                    timeStr.append("<font color='#13BF74'>" + strMin + "</font>分钟");
                }
                if (second > 0) {
                    String strSecond = String.valueOf(second);
                    timeStr.append("<font color='#13BF74'>" + strSecond + "</font>秒");
                }

                // TextViews may only be changed on the main thread, so the rendered HTML is posted
                // to the view rather than set from the timer thread.
                tv_time.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(Html.fromHtml(timeStr.toString()));
                    }
                });
            }
        }, 0, 1000);
    }

    private void request(final int page) {
        // Kept in the field so that onDestroyView can cancel it.
        request = RequestUtils
                .salonDetailListRequest(salon_id, page, new TopicDetailVideoListParser(), new RequestCallBack<TopicDetailVideoListParser>() {
                    @Override
                    public void onResponseSuccess(TopicDetailVideoListParser parser) {
                        mDialogFactory.dissProgressDialog();
                        mRefreshLayout.setRefreshing(false);
                        // The progress dialog and refresh spinner are cleared first. Only a "200"
                        // code updates the grid; any other code in a success response leaves the
                        // list as it was.
                        if (TextUtils.equals(parser.getCode(), "200")) {
                            // page == 1 selects a replace, and any other page selects an append.
                            notifyRefresh((page == 1), parser.getTopicDetailVideoLists());
                        }
                    }

                    @Override
                    public void onResponseError(TopicDetailVideoListParser parser) {
                        mDialogFactory.dissProgressDialog();
                        // Shows the server's tip and leaves the list unchanged.
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void requestHeaderData() {
        requestHeader = RequestUtils.salonDetailRequest(salon_id, new SalonDetailParser(),
                new RequestCallBack<SalonDetailParser>() {
                    @Override
                    public void onResponseSuccess(SalonDetailParser parser) {
                        mDialogFactory.dissProgressDialog();
                        // The bean goes straight to refreshData, which stores it and redraws the
                        // header.
                        refreshData(parser.getSalonDetailBean());
                    }

                    @Override
                    public void onResponseError(SalonDetailParser parser) {
                        mDialogFactory.dissProgressDialog();
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(requestHeader);

    }

    public void notifyRefresh(boolean isRefresh, List<TopicDetailVideoList> list) {
        // Page 1 with a list: mList is cleared and refilled, then handed to the adapter. Fewer
        // than 4 items, for example 3, calls notifyLoadMoreFinish(true); otherwise the adapter is
        // only notified. A null page-1 list shows the empty view and keeps the old items.
        if (isRefresh) {
            if (list != null) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mTopicDetailVideoListAdapter.setData(mList);
                if (list.size() < 4) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                showEmptyView();
            }
        } else {
            // Later pages: 20 or more items are appended and notifyLoadMoreFinish gets false.
            // Fewer items, for example 12 on page 2, are appended and it gets true. A null or
            // empty page gets true with no change. Appended items go into the same mList the
            // adapter was given, and setData is not called again.
            if (list != null && !list.isEmpty()) {
                if (list.size() >= 20) {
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


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Branches on the two actions registered in onActivityCreated.
            String action = intent.getAction();
            if (TextUtils.equals(action, "RECORDE_SHOW_ACTION")) {//录制结果返回时
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Nothing happens if the extras or the "result" entry are missing. Otherwise
                    // the result is stored in the Variable singleton before the upload screen
                    // opens with salon_id and 2.
                    RecordResult recordResult = (RecordResult) bundle.getSerializable("result");
                    if (recordResult != null) {
                        Variable.getInstance().setRecordResult(recordResult);
                        JumpUtils.intentToUploadFragment(getActivity(), salon_id, 2);
                    }
                }
            } else if (TextUtils.equals(action, "upload_suc")) {
                //视频上传成功之后刷新页面
                request(1);
            }

        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.$d("platform" + platform);
            ToastUtils.$(App.getAppContext().getApplicationContext(), platform + " 分享成功啦");
            updateShareSalonStatus();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures and cancels only show a toast; no status is sent to the server.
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

    /**
     * 分享
     */
    private void share(final SalonDetailBean bean) {
        // Nothing can be shared until the header has loaded.
        if (bean == null) {
            return;
        }
        BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(getActivity());
        bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every platform gets the same app-icon thumbnail as PNG and a link to the bean's
                // share_url; only the title and description differ.
                UMImage image = new UMImage(getActivity(), R.mipmap.ic_open_share);//资源文件
                image.compressFormat = Bitmap.CompressFormat.PNG;
                UMWeb web = new UMWeb(bean.getShare_url());
                web.setThumb(image);

                // Popup positions 0 to 3 map to WEIXIN, WEIXIN_CIRCLE, QQ and SINA. WEIXIN_CIRCLE
                // folds the description into a bracketed title and sets no separate description,
                // while the others use the app name as title and the salon description as text.
                // Any other position does nothing.
                switch (position) {
                    case 0:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 1:
                        web.setTitle("【" + getString(R.string.app_name) + "】" + bean.getDesc());//标题
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 2:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 3:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    default:

                        break;
                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }

    /**
     * 分享成功之后更新分享状态
     */
    private void updateShareSalonStatus() {
        // Only a success reloads the header, which lets a locked video switch to the open state.
        // An error leaves the page as it is.
        Request<BaseParser> request = RequestUtils.updateShareSalonStatus(salon_id, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser baseParser) {
                requestHeaderData();
            }

            @Override
            public void onResponseError(BaseParser baseParser) {

            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 三个点
     */
    private void clickMore(SalonDetailBean bean) {
        // Waits for header data, because the collect label comes from it.
        if (bean == null) {
            return;
        }
        String collectText = "收藏";
        // is_collect 1 gives the uncollect label; any other value gives the collect label.
        if (bean.getIs_collect() == 1) {
            collectText = "取消收藏";
        }
        BottomPopupOption bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText(collectText, "举报");
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Item 0 toggles the collection for a logged-in user. Item 1 only sends a
                // logged-out user to login.
                switch (position) {
                    case 0:
                        if (Variable.getInstance().isLogin()) {
                            favRequest();
                        } else {
                            JumpUtils.intentToLoginPage(getActivity());
                        }
                        break;
                    case 1:
                        if (!Variable.getInstance().isLogin()) {
                            JumpUtils.intentToLoginPage(getActivity());
                        }
                        break;
                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }

    /**
     * 收藏/取消收藏
     */
    private void favRequest() {
        // Uses the id from the loaded bean rather than salon_id. With no header data, nothing is
        // sent.
        if (mSalonDetailBean != null) {
            Request request = RequestUtils.favSalonRequest(mSalonDetailBean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
                @Override
                public void onResponseSuccess(StatusParser videoParser) {
                    // The returned status is kept, so the next clickMore label follows the server.
                    mSalonDetailBean.setIs_collect(videoParser.getStatus());
                    ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                }

                @Override
                public void onResponseError(StatusParser videoParser) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                }
            });
            VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
        }
    }

    /**
     * 获取video_id的信息
     */
    private void getVideoInfoRequest(int videoId) {
        // Kept in a local variable, so onDestroyView does not cancel it.
        Request request = RequestUtils.videoInfoRequest(videoId, new VideoInfoParser(), new RequestCallBack<VideoInfoParser>() {
            @Override
            public void onResponseSuccess(VideoInfoParser videoBeanParser) {
                // Overwrites any earlier info each time the header reloads.
                mVideoBean = videoBeanParser.getVideoBean();
            }

            @Override
            public void onResponseError(VideoInfoParser videoBeanParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoBeanParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
