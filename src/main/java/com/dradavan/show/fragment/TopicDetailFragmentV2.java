/*
 * Shows one topic's detail screen: a header with cover, title, description and participant count,
 * above a single list that mixes a video section with a paged comment section. A refresh sends the
 * header request and the video request side by side, and only when the video list arrives is the
 * first comment page requested, so comments always land after the videos in the shared mList.
 * Later comment pages are appended through the base class's load-more callback. The publish button
 * leads to writing a comment or recording a video after permission and login checks, and local
 * broadcasts and activity results reload the list when new content is posted. The options menu
 * shares the loaded topic or changes its favourite status.
 */
package com.dradavan.show.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.TopicDetailAdapter;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.TopicDetailBean;
import com.dradavan.show.bean.TopicDetailVideoList;
import com.dradavan.show.bean.VideoCommentBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.TopicDetailParser;
import com.dradavan.show.parser.TopicDetailVideoParser;
import com.dradavan.show.parser.VideoCommentParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.Constants;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.BottomPopupOption;
import com.dradavan.show.widget.BottomPublishPopupOption;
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
 * 话题详情界面
 */
public class TopicDetailFragmentV2 extends SupportListTitleFragment implements EasyPermissions.PermissionCallbacks,View.OnClickListener{

    /**
     * Built in getAdapter and given mList on every video response; the request callbacks assume it
     * already exists.
     */
    private TopicDetailAdapter mAdapter;
    /**
     * Backing list for every row: each ObjectBean carries a type (11 section title, 12 a group of
     * videos, 13 a comment) and the payload for that row. It is cleared only when a video response
     * arrives.
     */
    private List<ObjectBean> mList = new ArrayList<>();
    private ImageView iv_cover,iv_cover2;
    private TextView tv_topic_count,tv_topic_desc,tv_topic_title;
    /**
     * Latest header result; it stays null until the header request succeeds, which is why share
     * and clickMore return early on null.
     */
    private TopicDetailBean mTopicDetailBean;
    /**
     * Topic id used by every request and by the write-comment and upload screens; it stays 0
     * without arguments and becomes -1 when the bundle lacks "theme_id".
     */
    private int theme_id;
    /**
     * The latest comment request, cancelled when another first page is asked for.
     */
    private Request mCommentRequest;
    private ImageView mPublishView;
    private RelativeLayout rl_introduce;

    /**
     * Request code handed to EasyPermissions; onPermissionsGranted does not compare it.
     */
    private static final int RC_CAMERA_AND_AUDIO = 10002;
    /**
     * Camera and microphone must both be held before the recording page opens.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO};
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the share and more items never
        // appear.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            theme_id = bundle.getInt("theme_id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_topic_detail, container, false);
        mPublishView = ViewUtils.$(contentView,R.id.iv_publish);
        mPublishView.setOnClickListener(this);
        ViewGroup layout = ViewUtils.$(contentView, R.id.layout);
        // The list view built by the base class goes inside this layout's container, so the
        // publish button stays outside the scrolling list.
        View view = super.onCreateView(inflater, layout, savedInstanceState);
        layout.addView(view);
        initTitleView(contentView, "精彩话题");
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One receiver covers the recording-finished action and upload success; onDestroyView
        // removes it again.
        IntentFilter filter = new IntentFilter("RECORDE_SHOW_ACTION");
        filter.addAction("upload_suc");
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(mBroadcastReceiver, filter);
        // The header fetch starts once the activity exists; onRefreshData repeats it on every
        // refresh.
        requestHeaderData();
    }

    @Override
    public void onClick(View v) {
        if(v==mPublishView){
            BottomPublishPopupOption bottomPopupOption = new BottomPublishPopupOption(getActivity());
            bottomPopupOption.setItemClickListener(new BottomPublishPopupOption.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 writes a comment on the topic, position 1 records a video.
                    switch (position){
                        case 0:
                            if(Variable.getInstance().isLogin()){
                                // Passes -1 and null where the reply path passes the chosen
                                // comment's id and user name; request code 1000 is what
                                // onActivityResult waits for before reloading.
                                JumpUtils.intentToWriteComment(TopicDetailFragmentV2.this,1,theme_id,-1,null,1000);
                            }else{
                                JumpUtils.intentToLoginPage(getActivity());
                            }
                            break;
                        case 1:
                            // Permission is checked before login. When it is missing, the request
                            // is made and recording resumes in onPermissionsGranted, which checks
                            // login again.
                            if (EasyPermissions.hasPermissions(getActivity(), PERMISSIONS)) {
                                if(Variable.getInstance().isLogin()){
                                    QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
                                    qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
                                }else {
                                    JumpUtils.intentToLoginPage(getActivity());
                                }
                            }  else {
                                EasyPermissions.requestPermissions(TopicDetailFragmentV2.this, "拍照需要摄像头权限", RC_CAMERA_AND_AUDIO, PERMISSIONS);
                            }
                            break;
                    }
                }
            });
            bottomPopupOption.showPopupWindow();
        }
    }

    @Override
    public boolean getLoadMoreEnable() {
        // Turns on paging, so onLoadMoreData receives page numbers for further comment pages.
        return true;
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // The header views are kept in fields that refreshData writes into, so a header response
        // has to arrive after this method has run.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.topic_detail_header, parent, false);
        iv_cover = ViewUtils.$(headerView,R.id.iv_cover);
        tv_topic_count = ViewUtils.$(headerView,R.id.tv_topic_count);
        tv_topic_title = ViewUtils.$(headerView,R.id.tv_topic_title);
        tv_topic_desc = ViewUtils.$(headerView,R.id.tv_topic_desc);
        rl_introduce = ViewUtils.$(headerView,R.id.rl_introduce);
        iv_cover2 = ViewUtils.$(headerView,R.id.iv_cover2);
        return headerView;
    }

    @Override
    public void onRefreshData() {
        // The base refresh runs first, then the header and list requests go out together; neither
        // one waits for the other.
        super.onRefreshData();
        requestHeaderData();
        requestData();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is built on each call and replaces mAdapter; its click listener looks rows
        // up in mList by position.
        mAdapter = new TopicDetailAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Clicks at positions with no entry in mList are ignored before mList.get could
                // throw.
                if(position >=mList.size()){
                    return;
                }
                // The row's tag holds its ObjectBean type; only type 13 rows open the reply popup.
                int type = (int) view.getTag();
                // 13: 评论条目
                if(type==TopicDetailAdapter.ITEM_COMMENT){
                    // The cast holds because initCommentList is the only place that creates type
                    // 13 entries, always with a VideoCommentBean.
                    final VideoCommentBean commentBean =(VideoCommentBean) mList.get(position).getObject();
                    BottomPopupOption bottomPopupOption = new BottomPopupOption(getActivity());
                    bottomPopupOption.setItemText("回复");
                    bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            switch (position) {
                                case 0:
                                    if(Variable.getInstance().isLogin()){
                                        // The reply targets this comment's id and author name and
                                        // uses the same request code 1000 as a new comment.
                                        JumpUtils.intentToWriteComment(TopicDetailFragmentV2.this, 1,theme_id,commentBean.getCommentId(),commentBean.getUser_name(),1000);
                                    }else {
                                        JumpUtils.intentToLoginPage(getActivity());
                                    }

                                    break;
                            }
                        }
                    });
                    bottomPopupOption.showPopupWindow();
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void requestData() {
        // Loading the list always starts with videos; comments follow from that response's
        // callback.
        topicVideoListRequest();
    }

    private void topicVideoListRequest(){
        // Always asks for page 1, since the video section is not paged.
        Request request = RequestUtils.themeInfoVideoListRequest(theme_id, 1, new TopicDetailVideoParser(), new RequestCallBack<TopicDetailVideoParser>() {
            @Override
            public void onResponseSuccess(TopicDetailVideoParser result) {
                // Clearing happens only here, so a refresh rebuilds from the videos and
                // topicCommentRequest(1) then appends comments. If this request fails, no comments
                // load and the old rows stay in place.
                mList.clear();
                mList.addAll(initVideoList(result.getList()));
                mAdapter.setData(mList);
                // Shows the video rows at once, before the comment response arrives.
                notifyDataSetChange();
                // Chaining keeps the order fixed: with 2 video groups and 20 comments, mList holds
                // 1 + 2 + 1 + 20 = 24 entries.
                topicCommentRequest(1);
            }

            @Override
            public void onResponseError(TopicDetailVideoParser error) {
                mRefreshLayout.setRefreshing(false);
                ToastUtils.$(App.getAppContext().getApplicationContext(), error.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void requestHeaderData() {
        Request request = RequestUtils.topicDetailRequest(theme_id, new TopicDetailParser(), new RequestCallBack<TopicDetailParser>() {
            @Override
            public void onResponseSuccess(TopicDetailParser result) {
                // refreshData writes into the header views created in getHeaderView.
                refreshData(result.getTopicDetailBean());
            }

            @Override
            public void onResponseError(TopicDetailParser error) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), error.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    private void refreshData(TopicDetailBean topicDetailBean) {
        // A count of 35, for example, shows as "35人参与话题".
        tv_topic_count.setText(String.valueOf(topicDetailBean.getCount()) + "人参与话题");
        tv_topic_title.setText(topicDetailBean.getTitle());
        tv_topic_desc.setText(topicDetailBean.getDesc());
        mTopicDetailBean = topicDetailBean;
        // The introduce video id arrives as a string: an empty one, or one that parses to 0 or
        // less, means there is none and the plain cover is shown. Text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if(TextUtils.isEmpty(mTopicDetailBean.getIntroduce_video_id()) || Integer.parseInt(mTopicDetailBean.getIntroduce_video_id())<=0){
            rl_introduce.setVisibility(View.GONE);
            iv_cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topicDetailBean.getCover(), iv_cover, AppUtils.videoOptions);
        }else{
            // With a positive id the introduce block replaces the plain cover, and its image opens
            // that video when tapped.
            rl_introduce.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(topicDetailBean.getCover(), iv_cover2, AppUtils.videoOptions);
            iv_cover2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mTopicDetailBean is read at tap time, so a later header refresh changes
                    // which video opens.
                    JumpUtils.intentToVideoDetailPage(getActivity(),Integer.parseInt(mTopicDetailBean.getIntroduce_video_id()));
                }
            });
        }
    }

    @Override
    public void onLoadMoreData(int pager) {
        super.onLoadMoreData(pager);
        // Pages after the first come from the base class's load-more with the page number it
        // keeps; page 1 comes only from the video callback.
        topicCommentRequest(pager);
    }

    private void topicCommentRequest(final int pager) {
        // A first page starts the comment section again after the videos, so a comment request
        // of an earlier reload still pending is cancelled; else its page would land as well.
        if (pager == 1 && mCommentRequest != null) {
            mCommentRequest.cancel();
        }
        Request request = RequestUtils.topicCommentRequest(theme_id, pager, new VideoCommentParser(), new RequestCallBack<VideoCommentParser>() {
            @Override
            public void onResponseSuccess(VideoCommentParser result) {
                // The refresh spinner stops here rather than in the video success callback, so it
                // spins until both steps of a refresh have finished or one of them has failed.
                mRefreshLayout.setRefreshing(false);
                // Page 1 is treated as a refresh, which adds the "所有评论" title row before the
                // comments.
                notifyRefresh(pager == 1, result.getList());
            }

            @Override
            public void onResponseError(VideoCommentParser error) {
                notifyError(pager);
                ToastUtils.$(App.getAppContext().getApplicationContext(), error.getTips());
            }
        });
        mCommentRequest = request;
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public void notifyRefresh(boolean isRefresh, List<VideoCommentBean> result) {

        if (isRefresh) {
            // A first page counts paging from page 1 again: load-more goes on from page 2 after a
            // full page and ends after a short or empty one. An empty first page adds no comment
            // title row; the video rows were already shown.
            super.onLoadMoreData(1);
            if (result == null || result.isEmpty()) {
                notifyLoadMoreFinish(true);
                return;
            } else {
                mList.addAll(initCommentList(isRefresh,result));
                notifyLoadMoreFinish(result.size() < 20);
            }
        } else {
            // 不足一页(20条)时视为已加载完毕
            if (result == null || result.isEmpty() || result.size() < 20) {
                // A short last page is still appended before paging ends. With 7 comments on page
                // 3, those 7 are added and notifyLoadMoreFinish(true) is called; with exactly 20,
                // false is passed and one more page may be requested, and an empty page then ends
                // paging.
                if(result != null && !result.isEmpty()){
                    mList.addAll(initCommentList(isRefresh, result));
                }

                notifyLoadMoreFinish(true);
            } else {
                mList.addAll(initCommentList(isRefresh,result));
                notifyLoadMoreFinish(false);
            }
        }
    }


    /**
     * Each inner list becomes one type 12 row holding that group of videos, after a type 11 title
     * row; 3 groups give 4 entries. A null or empty response gives no title either, so only
     * comments show.
     */
    private List<ObjectBean>  initVideoList(List<List<TopicDetailVideoList>> list){
        List<ObjectBean> temp = new ArrayList<>();
        if(list == null || list.isEmpty()){
            return temp;
        }
        ObjectBean objectBean = new ObjectBean();
        TitleBean titleBean = new TitleBean();
        titleBean.setTitle("视频列表");
        objectBean.setType(TopicDetailAdapter.ITEM_TITLE);
        objectBean.setObject(titleBean);
        temp.add(objectBean);
        for (int i=0;i<list.size();i++){
            ObjectBean bean = new ObjectBean();
            bean.setType(TopicDetailAdapter.ITEM_VIDEO);
            List<TopicDetailVideoList> listBean = list.get(i);
            bean.setObject(listBean);
            temp.add(bean);
        }
        return temp;
    }

    /**
     * The title row is added only for page 1, so pages appended by load-more continue the existing
     * comment section.
     */
    private List<ObjectBean> initCommentList(boolean isRefresh,List<VideoCommentBean> list) {
        List<ObjectBean> temp = new ArrayList<>();
        if (isRefresh) {
            ObjectBean objectBean = new ObjectBean();
            TitleBean titleBean = new TitleBean();
            titleBean.setTitle("所有评论");
            objectBean.setType(TopicDetailAdapter.ITEM_TITLE);
            objectBean.setObject(titleBean);
            temp.add(objectBean);
        }
        if(list == null || list.isEmpty()){
            return temp;
        }
        for (int i = 0; i < list.size(); i++) {
            VideoCommentBean bean = list.get(i);
            ObjectBean objectBean = new ObjectBean();
            objectBean.setType(TopicDetailAdapter.ITEM_COMMENT);
            objectBean.setObject(bean);
            temp.add(objectBean);
        }
        return temp;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before inflating, so the share and more items are
        // not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_topic_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_share:
                // 分享
                share(mTopicDetailBean);
                break;
            case R.id.action_more:
                // 更多
                clickMore(mTopicDetailBean);
                break;
        }
        // Always returns the base class's result, even after handling share or more here.
        return super.onOptionsItemSelected(item);
    }

    private void clickMore(TopicDetailBean bean) {
        if (bean == null) {
            return;
        }
        int isCollect = bean.getIs_collect();
        String text;
        // is_collect equal to 1 makes the single popup item read "取消收藏"; any other value gives
        // "收藏".
        if(isCollect == 1){
            text = "取消收藏";
        }else{
            text = "收藏";
        }
        BottomPopupOption bottomPopupOption = new BottomPopupOption(getActivity());
        bottomPopupOption.setItemText(text);
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        if(Variable.getInstance().isLogin()){
                            // The same request is sent whether the label offered adding or
                            // removing.
                            favRequest();
                        }else{
                            JumpUtils.intentToLoginPage(getActivity());
                        }
                        break;
                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }

    private void favRequest(){
        if(mTopicDetailBean != null){
            // Skipped while the header has not loaded, because the topic id comes from
            // mTopicDetailBean.
            Request request = RequestUtils.favTopicRequest(mTopicDetailBean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
                @Override
                public void onResponseSuccess(StatusParser videoParser) {
                    // The status returned by the server overwrites is_collect, so the next
                    // clickMore label follows the server rather than a local flip.
                    mTopicDetailBean.setIs_collect(videoParser.getStatus());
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

    private void share(final TopicDetailBean bean) {
        if (bean == null) {
            return;
        }
        BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(getActivity());
        bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The thumbnail and web link are built again on each tap, using the bean captured
                // when the popup opened.
                UMImage thumb =  new UMImage(getActivity(), R.mipmap.ic_open_share);
                thumb.compressFormat = Bitmap.CompressFormat.PNG;
                UMWeb  web = new UMWeb(bean.getShare_url());
                web.setThumb(thumb);
                switch (position){
                    case 0:
                        web.setTitle(bean.getTitle());
                        web.setDescription(bean.getDesc());
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
                        break;
                    case 1:
                        // The WEIXIN_CIRCLE target gets title and description merged into the
                        // title as "【title】desc", and no separate description is set.
                        web.setTitle("【"+bean.getTitle()+"】"+bean.getDesc());
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
                        break;
                    case 2:
                        web.setTitle(bean.getTitle());
                        web.setDescription(bean.getDesc());
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
                        break;
                    case 3:
                        web.setTitle(bean.getTitle());
                        web.setDescription(bean.getDesc());
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share();
                        break;

                }
            }
        });
        bottomPopupOption.showPopupWindow();
    }


    /**
     * Each toast names the platform enum value; onStart does nothing.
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

    @Override
    public void onDestroyView() {
        if (mBroadcastReceiver != null) {
            // Pairs with the registration in onActivityCreated, so a view that is created again
            // registers only once.
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroyView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action,"RECORDE_SHOW_ACTION")){
                Bundle bundle = intent.getExtras();
                if(bundle!=null){
                    // Expects a serialized RecordResult under "result"; a missing bundle or result
                    // does nothing.
                    RecordResult result = (RecordResult) bundle.getSerializable("result");
                    if(result!=null){
                        LogUtils.$e("mBroadcastReceiver "+result);
                        // The result is stored on the Variable singleton before the upload screen
                        // opens with theme_id and 1.
                        Variable.getInstance().setRecordResult(result);
                        JumpUtils.intentToUploadFragment(getActivity(),theme_id,1);
                    }
                }
            }else if(TextUtils.equals(action,"upload_suc")){
                // Upload success reloads the videos and then the comments, but not the header, so
                // the participant count changes only on the next refresh.
                TopicDetailFragmentV2.this.requestData();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the grant results and calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults, TopicDetailFragmentV2.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Login is checked again after the grant, matching the direct path in onClick.
        if(Variable.getInstance().isLogin()){
            QupaiService qupaiService = QupaiManager.getQupaiService(getActivity());
            qupaiService.showRecordPage(getActivity(), Constants.RECORDE_SHOW, true);
        }else {
            JumpUtils.intentToLoginPage(getActivity());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Runs on the main looper; any message, whatever its what value, reloads the list.
     */
    private Handler handle = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestData();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both write-comment launches use request code 1000, so a new comment or a reply that
        // returns RESULT_OK reloads the list 1000 ms later through the handler.
        if(requestCode==1000 && resultCode==Activity.RESULT_OK){
            handle.sendEmptyMessageDelayed(0,1000);
        }
    }
}
