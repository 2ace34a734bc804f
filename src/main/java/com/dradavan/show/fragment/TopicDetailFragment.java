/*
 * Shows one topic: a header with its cover, title, description and participant count, then a
 * two-column grid of its videos, plus title-bar actions. The topic id comes from the "theme_id"
 * argument in onCreate. getHeaderView binds the header views and immediately requests the topic,
 * and a successful response stores mTopicDetailBean, which share, clickMore and favRequest then
 * read. The publish button checks camera and microphone permissions, then login, before opening
 * the recording page; when permission has to be asked for, the flow resumes in
 * onPermissionsGranted. A local broadcast receiver, registered in onActivityCreated and removed in
 * onDestroyView, forwards a recording result to the upload screen and asks for page 1 again after
 * an upload succeeds.
 */
package com.dradavan.show.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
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
import com.dradavan.show.bean.TopicDetailBean;
import com.dradavan.show.bean.TopicDetailVideoList;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.TopicDetailParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.Constants;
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

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * description：话题详情页
 */

public class TopicDetailFragment extends SupportDetailFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Grid items, indexed by position on item clicks; notifyRefresh replaces or extends this list.
     */
    private List<TopicDetailVideoList> mList = new ArrayList<>();
    private TopicDetailVideoListAdapter mTopicDetailVideoListAdapter;
    /**
     * Set to -1 when arguments exist but lack "theme_id", and left at 0 when there are no
     * arguments. It is sent with the header request and passed on to the upload screen.
     */
    private int theme_id;
    private ImageView iv_cover;
    private TextView tv_topic_title;
    private TextView tv_topic_desc;
    private TextView tv_topic_count;
    private RelativeLayout rl_introduce;
    private ImageView iv_cover2;
    /**
     * Null until the header request succeeds, and replaced on each later success.
     */
    private TopicDetailBean mTopicDetailBean;
    private TextView tv_clickmore;
    private TextView tv_publish;
    private ImageView iv_back;
    private ImageView iv_title_share;
    private ImageView iv_title_more;
    /**
     * Request code handed to EasyPermissions along with PERMISSIONS when asking for access.
     */
    private static final int RC_CAMERA_AND_AUDIO = 10002;
    /**
     * Both permissions must be held before the recording page opens.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            theme_id = bundle.getInt("theme_id", -1);
        }
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These title-bar views live in the fragment's own layout, not in the header, so they are
        // bound here rather than in getHeaderView.
        iv_back = ViewUtils.$(view, R.id.iv_back);
        iv_title_share = ViewUtils.$(view, R.id.iv_title_share);
        iv_title_more = ViewUtils.$(view, R.id.iv_title_more);
        tv_publish = ViewUtils.$(view, R.id.tv_publish);
        iv_back.setOnClickListener(this);
        iv_title_share.setOnClickListener(this);
        iv_title_more.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One receiver handles both actions and tells them apart by the intent action in
        // onReceive.
        IntentFilter myIntentFilter = new IntentFilter("RECORDE_SHOW_ACTION");
        myIntentFilter.addAction("upload_suc");
        // 注册广播
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(mBroadcastReceiver,myIntentFilter);
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // The header views are bound before requestHeaderData runs, because its success callback
        // writes to them through refreshData.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.topic_detail_header, parent, false);
        iv_cover = ViewUtils.$(view, R.id.iv_cover);
        tv_topic_count = ViewUtils.$(view, R.id.tv_topic_count);
        tv_topic_title = ViewUtils.$(view, R.id.tv_topic_title);
        tv_topic_desc = ViewUtils.$(view, R.id.tv_topic_desc);
        rl_introduce = ViewUtils.$(view, R.id.rl_introduce);
        iv_cover2 = ViewUtils.$(view, R.id.iv_cover2);
        requestHeaderData();
        return view;
    }

    @Override
    public void requestData() {
        request(1);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        request(1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mTopicDetailVideoListAdapter = new TopicDetailVideoListAdapter(getActivity());
        mTopicDetailVideoListAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < mList.size())
                  JumpUtils.intentToVideoDetailPage(getActivity(),mList.get(position).getId());
            }

        });
        return mTopicDetailVideoListAdapter;
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(final LoadMoreRecyclerView recyclerView) {
        // Two columns; the lookup below widens header rows to span both.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setAutoMeasureEnabled(true);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header position returns 2 and fills its row, while each video returns 1, so
                // two videos share a row. This relies on getAdapter having created the adapter
                // before layout.
                return mTopicDetailVideoListAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        return manager;
    }

    @Override
    public View getEmptyView() {

        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public View getFooterView(ViewGroup parent) {
        View view = super.getFooterView(parent);
        // The footer supplied by the base class is kept but never shown.
        view.setVisibility(View.GONE);
        return view;
    }



    private void request(final int page) {
    }
    private void requestHeaderData() {
        Request request = RequestUtils.topicDetailRequest(theme_id,  new TopicDetailParser(), new RequestCallBack<TopicDetailParser>() {
            @Override
            public void onResponseSuccess(TopicDetailParser parser) {
                // The progress dialog is dismissed on both outcomes, so it closes whichever way
                // the request ends.
                mDialogFactory.dissProgressDialog();
                refreshData(parser.getTopicDetailBean());
            }

            @Override
            public void onResponseError(TopicDetailParser parser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * First and later pages use different size cutoffs. A first page of 3 ends load-more, while 4
     * or more leaves it open. A non-null empty first page clears mList; only a null one shows the
     * empty view. A later page of 20 or more is appended and loading continues; fewer are appended
     * and loading ends.
     */
    public void notifyRefresh(boolean isRefresh, List<TopicDetailVideoList> list) {
        if (isRefresh) {
            if (list != null) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                // The adapter receives mList itself, so appends from later pages go into the list
                // it was given.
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

    private void refreshData(TopicDetailBean topicDetailBean) {
        // The count is joined to fixed label text; a count of 5 yields "5人参与话题".
        tv_topic_count.setText(topicDetailBean.getCount()+"人参与话题");
        tv_topic_title.setText(topicDetailBean.getTitle());
        tv_topic_desc.setText(topicDetailBean.getDesc());
        mTopicDetailBean = topicDetailBean;
        // Chooses the cover slot. An introduce video id of "12" parses to 12, so the intro block
        // shows the cover in iv_cover2 and makes it tappable. An id of "0" or an empty id hides
        // the block and shows the cover in iv_cover instead.
        if (!TextUtils.isEmpty(mTopicDetailBean.getIntroduce_video_id()) && Integer.parseInt(mTopicDetailBean.getIntroduce_video_id()) > 0){
            rl_introduce.setVisibility(View.VISIBLE);
           iv_cover.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(topicDetailBean.getCover(), iv_cover2, AppUtils.videoOptions);
            iv_cover2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mTopicDetailBean at tap time, so a later header response changes which
                    // video opens.
                    JumpUtils.intentToVideoDetailPage(getActivity(),Integer.parseInt(mTopicDetailBean.getIntroduce_video_id()));
                }
            });
        }else {
            rl_introduce.setVisibility(View.GONE);
           iv_cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topicDetailBean.getCover(), iv_cover, AppUtils.videoOptions);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_title_share:
                // mTopicDetailBean is null until the header request succeeds; share and clickMore
                // return early on null.
                share(mTopicDetailBean);
                break;
            case R.id.iv_title_more:
                clickMore(mTopicDetailBean);
                break;
            case R.id.tv_publish:
                // Permissions are checked before login. Without them, EasyPermissions asks the
                // user; a grant comes back through onRequestPermissionsResult to
                // onPermissionsGranted, which repeats the login check below.
                if (EasyPermissions.hasPermissions(getActivity(), PERMISSIONS)) {
                    if (Variable.getInstance().isLogin()) {
                        QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
                        qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
                    } else {
                        JumpUtils.intentToLoginPage(getActivity());
                    }
                } else {
                    EasyPermissions.requestPermissions(this, "拍照需要摄像头权限",
                            RC_CAMERA_AND_AUDIO, PERMISSIONS);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Applies the same login gate as the publish button, after the permission dialog returns.
        if (Variable.getInstance().isLogin()) {
            QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
            qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
        } else {
            JumpUtils.intentToLoginPage(getActivity());
        }
    }

    /**
     * Denial leaves the user on this page with no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in onActivityCreated reach this receiver.
            String action = intent.getAction();
            if (TextUtils.equals(action, "RECORDE_SHOW_ACTION")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The recording result arrives as a Serializable under "result"; missing
                    // extras or a null result are ignored.
                    RecordResult recordResult = (RecordResult) bundle.getSerializable("result");
                    if (recordResult != null) {
                        LogUtils.$e("mBroadcastReceiver " + recordResult);
                        // The result is stored in the Variable singleton first, then the upload
                        // screen opens for this topic's theme_id with the value 1.
                        Variable.getInstance().setRecordResult(recordResult);
                        JumpUtils.intentToUploadFragment(getActivity(), theme_id, 1);
                    }
                }
            }else if (TextUtils.equals(action, "upload_suc")) {
                // After an upload succeeds, page 1 is asked for again.
                request(1);
            }
        }
    };

    /**
     * Shared by every share option. Each outcome only shows a toast with the platform name, and
     * errors also log the throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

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

    /**
     * Does nothing until the header has loaded. The first option's label follows is_collect: 1
     * gives the un-collect text, and any other value gives the collect text.
     */
    private void clickMore(final TopicDetailBean bean) {
        if (bean == null) {
            return;
        }
        String collectText = "";
        if (bean.getIs_collect() == 1) {
            collectText = "取消收藏";
        } else {
            collectText = "收藏";
        }
        String[] name = new String[]{collectText, "举报"};
        BottomPopupOption bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText(name);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        // Toggling collection needs a login; otherwise the login page opens
                        // instead.
                        if (Variable.getInstance().isLogin()) {
                            favRequest();
                        } else {
                            JumpUtils.intentToLoginPage(getActivity());
                        }
                        break;
                    case 1:
                        // The report option only redirects to login when the user is logged out;
                        // when logged in it takes no action.
                        if (!Variable.getInstance().isLogin()) {
                            JumpUtils.intentToLoginPage(getActivity());
                        }
                        break;
                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }

    private void favRequest() {
        if (mTopicDetailBean != null) {
            // Sends the topic id from the last header response. The server's tips are shown as a
            // toast on both success and error, and mTopicDetailBean is left as it was.
            Request request = RequestUtils.favTopicRequest(mTopicDetailBean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
                @Override
                public void onResponseSuccess(StatusParser videoParser) {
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
     * Each option builds a web link to the topic's share_url with the bundled app icon as its
     * thumbnail; the options differ only in platform and text.
     */
    private void share(final TopicDetailBean bean) {
        if (bean == null) {
            return;
        }
        BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(getActivity());
        bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final UMImage image = new UMImage(getActivity(), R.mipmap.ic_open_share);//资源文件
                // The thumbnail is compressed as PNG.
                image.compressFormat = Bitmap.CompressFormat.PNG;
                UMWeb web = new UMWeb(bean.getShare_url());
                web.setThumb(image);
                switch (position) {
                    case 0:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity())
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 1:
                        // Unlike the other three options, SHARE_MEDIA.WEIXIN_CIRCLE puts the
                        // bracketed app name followed by the topic description into the title and
                        // sets no separate description.
                        web.setTitle("【" + getString(R.string.app_name) + "】" + bean.getDesc());//标题
                        new ShareAction(getActivity())
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 2:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity())
                                .setPlatform(SHARE_MEDIA.QQ)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                    case 3:
                        web.setTitle(getString(R.string.app_name));//标题
                        web.setDescription(bean.getDesc());//描述
                        new ShareAction(getActivity())
                                .setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .setCallback(umShareListener)
                                .share();
                        break;
                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }

   @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so broadcasts stop reaching this
        // fragment once its view is destroyed.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }
}
