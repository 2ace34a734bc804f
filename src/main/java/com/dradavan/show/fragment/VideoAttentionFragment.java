/*
 * Shows videos from followed users as a paged list and, when that list comes back empty, swaps in
 * a picker of four recommended experts to follow. Every first-page load (requestData,
 * pull-to-refresh, the login broadcast, the confirm and one-key-follow buttons) fetches videos
 * through request, then experts through attentionRequest, and notifyRefresh merges both. The
 * videos become normal rows with an experts row inserted third, or the picker replaces the list
 * when no videos came. mList holds the rows given to the adapter, and mAttentionList holds the
 * four experts whose follow status the picker buttons read and update. When scrolling stops, the
 * first fully visible player starts, or all players are released if none is fully visible.
 */
package com.dradavan.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.ObjectVideoAttentionAdapter;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.UpUserParser;
import com.dradavan.show.parser.VideoParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.DrawableCenterTextView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频：关注
 */

public class VideoAttentionFragment extends SupportListFragment {

    /**
     * Each row wraps either a VideoBean as TYPE_NORMAL or the expert list as TYPE_ATTENTION; this
     * same list object is passed to the adapter in notifyRefresh, and later pages are appended to
     * it.
     */
    private List<ObjectBean> mList = new ArrayList<>();
    private ObjectVideoAttentionAdapter mAdapter;
    /**
     * The four experts shown in the picker, indexes 0 to 3 matching slots 1 to 4; null until
     * initAttentionData first runs, and each follow response writes its relation status back here
     * so the one-key follow and the confirm button see it.
     */
    private List<ExpertBean> mAttentionList;

    private ViewGroup mVideoLayout;//视频布局
    private ViewGroup mAttentionLayout;//关注布局
    private ImageView mHeadView1;
    private TextView mNameView1;
    private TextView mInfoView1;
    private TextView mAttentionView1;//关注
    private ImageView mHeadView2;
    private TextView mNameView2;
    private TextView mInfoView2;
    private TextView mAttentionView2;
    private ImageView mHeadView3;
    private TextView mNameView3;
    private TextView mInfoView3;
    private TextView mAttentionView3;
    private ImageView mHeadView4;
    private TextView mNameView4;
    private TextView mInfoView4;
    private TextView mAttentionView4;
    private DrawableCenterTextView mChoiceView;//换一换
    private Button mAllattentionView;//一键关注
    private Button mSureView;//确认

    /**
     * Whenever a local broadcast with action "ACTION_LOGIN" arrives, the first page is reloaded,
     * which again goes through attentionRequest and notifyRefresh.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            request(1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //视频+关注布局
        View view = inflater.inflate(R.layout.fragment_video_attention, container, false);
        // The base class's list view is inflated against the video container and then added into
        // it, so hiding mVideoLayout hides the whole list while mAttentionLayout, found in the
        // same inflated view, stays separate.
        mVideoLayout = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, mVideoLayout, savedInstanceState);
        mVideoLayout.addView(parentView);

        //初始化关注布局
        initVideoAttentionView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, both through the activity's
        // LocalBroadcastManager, so the receiver lives from activity creation until the fragment
        // is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOGIN");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, filter);
        addScrollListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    /**
     * Binds the four picker slots. Tapping an avatar opens that expert's page; tapping a slot's
     * follow text sends a follow request for that slot when logged in, or opens the login page
     * otherwise. Slot n always uses index n-1 into mAttentionList.
     */
    private void initVideoAttentionView(View view) {
        mAttentionLayout = ViewUtils.$(view, R.id.layout_attention);
        mHeadView1 = ViewUtils.$(view, R.id.iv_head1);
        mHeadView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard only checks that the list exists and is non-empty; initAttentionData
                // fills it with exactly four entries before the picker is shown.
                if (mAttentionList != null && mAttentionList.size() > 0) {
                    JumpUtils.intentToExpertPage(getActivity(), mAttentionList.get(0).getUuid());
                }
            }
        });
        mNameView1 = ViewUtils.$(view, R.id.tv_name1);
        mInfoView1 = ViewUtils.$(view, R.id.tv_info1);
        mAttentionView1 = ViewUtils.$(view, R.id.tv_attention1);
        mAttentionView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    // Index 0 ties this button to the first expert, and the response restyles
                    // mAttentionView1.
                    addFollowRequest(0);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });
        mHeadView2 = ViewUtils.$(view, R.id.iv_head2);
        mHeadView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionList != null && mAttentionList.size() > 0) {
                    JumpUtils.intentToExpertPage(getActivity(), mAttentionList.get(1).getUuid());
                }
            }
        });
        mNameView2 = ViewUtils.$(view, R.id.tv_name2);
        mInfoView2 = ViewUtils.$(view, R.id.tv_info2);
        mAttentionView2 = ViewUtils.$(view, R.id.tv_attention2);
        mAttentionView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    addFollowRequest(1);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });
        mHeadView3 = ViewUtils.$(view, R.id.iv_head3);
        mHeadView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionList != null && mAttentionList.size() > 0) {
                    JumpUtils.intentToExpertPage(getActivity(), mAttentionList.get(2).getUuid());
                }
            }
        });
        mNameView3 = ViewUtils.$(view, R.id.tv_name3);
        mInfoView3 = ViewUtils.$(view, R.id.tv_info3);
        mAttentionView3 = ViewUtils.$(view, R.id.tv_attention3);
        mAttentionView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    addFollowRequest(2);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });

        mHeadView4 = ViewUtils.$(view, R.id.iv_head4);
        mHeadView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionList != null && mAttentionList.size() > 0) {
                    JumpUtils.intentToExpertPage(getActivity(), mAttentionList.get(3).getUuid());
                }
            }
        });
        mNameView4 = ViewUtils.$(view, R.id.tv_name4);
        mInfoView4 = ViewUtils.$(view, R.id.tv_info4);
        mAttentionView4 = ViewUtils.$(view, R.id.tv_attention4);
        mAttentionView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    addFollowRequest(3);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });

        mChoiceView = ViewUtils.$(view, R.id.tv_change);
        mAllattentionView = ViewUtils.$(view, R.id.btn_one_key_attention);
        mSureView = ViewUtils.$(view, R.id.btn_sure);

        // Follows, in one request, every shown expert still at status 0, then reloads the video
        // list.
        mAllattentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    followAllRequest();
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });

        //换一换
        mChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null as the video list makes notifyRefresh see no videos, so a fresh
                // expert response only redraws the picker with its first four experts, provided at
                // least four come back.
                attentionRequest(null);
            }
        });

        //确定
        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.getInstance().isLogin()) {
                    // Confirm reloads the first page; if videos come back, notifyRefresh hides the
                    // picker and shows the list.
                    request(1);
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
            }
        });
    }

    /**
     * 全部关注
     */
    private void followAllRequest() {
        mDialogFactory.showProgressDialog(getString(R.string.str_loading), true);
        // The uuid string is built from mAttentionList at call time, so the picker must have been
        // filled. The progress dialog is dismissed in both callbacks, and on success the first
        // page is reloaded, as with the confirm button.
        Request<BaseParser> request = RequestUtils.followAllRequest(getWillAttentionUuids(), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                mDialogFactory.dissProgressDialog();
                request(1);
            }

            @Override
            public void onResponseError(BaseParser parser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 点击关注按钮
     */
    private void addFollowRequest(final int position) {
        // The status returned by the server, not a local toggle, decides how the button looks: 0
        // gives the accent "关注" style, 1 the black "已关注" style, and any other value leaves the
        // button unchanged.
        Request request = RequestUtils.addFollowRequest(mAttentionList.get(position).getUuid(),
                new StatusParser(),
                new RequestCallBack<StatusParser>() {
                    @Override
                    public void onResponseSuccess(StatusParser parser) {
                        // The response can arrive after the fragment has left its activity, when
                        // getContext() would be null for the colour lookups below.
                        if (getActivity() == null) {
                            return;
                        }
                        // Storing the status first keeps getWillAttentionUuids and isShowSureBtn
                        // in step with what the buttons show.
                        mAttentionList.get(position).setRelation_status(parser.getStatus());
                        switch (parser.getStatus()) {
                            case 0:
                                switch (position) {
                                    case 0:
                                        mAttentionView1.setText("关注");
                                        mAttentionView1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                        mAttentionView1.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                                        break;
                                    case 1:
                                        mAttentionView2.setText("关注");
                                        mAttentionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                        mAttentionView2.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                                        break;
                                    case 2:
                                        mAttentionView3.setText("关注");
                                        mAttentionView3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                        mAttentionView3.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                                        break;
                                    case 3:
                                        mAttentionView4.setText("关注");
                                        mAttentionView4.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                                        mAttentionView4.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                                        break;
                                }
                                break;
                            case 1:
                                switch (position) {
                                    case 0:
                                        mAttentionView1.setText("已关注");
                                        mAttentionView1.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                        mAttentionView1.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                                        break;
                                    case 1:
                                        mAttentionView2.setText("已关注");
                                        mAttentionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                        mAttentionView2.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                                        break;
                                    case 2:
                                        mAttentionView3.setText("已关注");
                                        mAttentionView3.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                        mAttentionView3.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                                        break;
                                    case 3:
                                        mAttentionView4.setText("已关注");
                                        mAttentionView4.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                        mAttentionView4.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                                        break;
                                }
                                break;
                        }

                        // Confirm appears as soon as any shown expert is followed and disappears
                        // again once none is.
                        if (isShowSureBtn()) {
                            mSureView.setVisibility(View.VISIBLE);
                        } else {
                            mSureView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponseError(StatusParser parser) {
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 获得需要关注的用户uuids
     */
    private String getWillAttentionUuids() {
        // Joins the uuids of experts still at status 0 with commas, then drops the trailing comma:
        // uuids a, b, c, d with statuses 0, 1, 0, 0 give "a,c,d". If every expert is already
        // followed, the result is an empty string.
        StringBuffer uuids = new StringBuffer();
        for (int i = 0; i < mAttentionList.size(); i++) {
            ExpertBean bean = mAttentionList.get(i);
            if (bean.getRelation_status() == 0) {
                uuids.append(bean.getUuid()).append(",");
            }
        }
        if (uuids.length() > 0) {
            uuids.deleteCharAt(uuids.lastIndexOf(","));
        }
        return uuids.toString();
    }

    /**
     * 判断是否显示确定按钮
     */
    private boolean isShowSureBtn() {
        // True as soon as one expert has status 1; an empty list gives false.
        for (int i = 0; i < mAttentionList.size(); i++) {
            ExpertBean bean = mAttentionList.get(i);
            if (bean.getRelation_status() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏添加关注
     */
    private void hideAttentionView() {
        // The picker and the video list are shown one at a time: this method and showAttentionView
        // always give them opposite visibility.
        mAttentionLayout.setVisibility(View.GONE);
        mVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示添加关注
     */
    private void showAttentionView() {
        mAttentionLayout.setVisibility(View.VISIBLE);
        mVideoLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化关注数据
     */
    private void initAttentionData(List<ExpertBean> list) {
        // Expects at least four entries, since slots 1 to 4 read indexes 0 to 3; notifyRefresh
        // passes exactly four. The list is kept as mAttentionList so later clicks resolve to these
        // experts. Status 0 gets the unfollowed style, and any other value the followed style.
        this.mAttentionList = list;

        ImageLoader.getInstance().displayImage(list.get(0).getAvatar(), mHeadView1, AppUtils.avatorCircleOptions);
        mNameView1.setText(list.get(0).getName());
        mInfoView1.setText(list.get(0).getDesc());
        if (list.get(0).getRelation_status() == 0) {
            mAttentionView1.setText("关注");
            mAttentionView1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mAttentionView1.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
        } else {
            mAttentionView1.setText("已关注");
            mAttentionView1.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mAttentionView1.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
        }

        ImageLoader.getInstance().displayImage(list.get(1).getAvatar(), mHeadView2, AppUtils.avatorCircleOptions);
        mNameView2.setText(list.get(1).getName());
        mInfoView2.setText(list.get(1).getDesc());
        if (list.get(1).getRelation_status() == 0) {
            mAttentionView2.setText("关注");
            mAttentionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mAttentionView2.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
        } else {
            mAttentionView2.setText("已关注");
            mAttentionView2.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mAttentionView2.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
        }

        ImageLoader.getInstance().displayImage(list.get(2).getAvatar(), mHeadView3, AppUtils.avatorCircleOptions);
        mNameView3.setText(list.get(2).getName());
        mInfoView3.setText(list.get(2).getDesc());
        if (list.get(2).getRelation_status() == 0) {
            mAttentionView3.setText("关注");
            mAttentionView3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mAttentionView3.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
        } else {
            mAttentionView3.setText("已关注");
            mAttentionView3.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mAttentionView3.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
        }

        ImageLoader.getInstance().displayImage(list.get(3).getAvatar(), mHeadView4, AppUtils.avatorCircleOptions);
        mNameView4.setText(list.get(3).getName());
        mInfoView4.setText(list.get(3).getDesc());
        if (list.get(3).getRelation_status() == 0) {
            mAttentionView4.setText("关注");
            mAttentionView4.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mAttentionView4.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
        } else {
            mAttentionView4.setText("已关注");
            mAttentionView4.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            mAttentionView4.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the fragment pauses; the same release happens on pull-to-refresh and
        // in loadWhenInvisible.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // The first load shows the refresh spinner, and the responses in request stop it.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        // The base class is told about the page first; on failure, request calls its
        // onLoadMoreData again with the previous page number.
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Releasing before the reload keeps no player running in a row that the refresh is about
        // to replace.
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

    /**
     * Fetches one page of followed users' videos. Page 1 is not shown straight away: its videos
     * wait until attentionRequest has fetched experts, and then notifyRefresh(true, ...) rebuilds
     * the list. Later pages go straight to notifyRefresh(false, ...) and are appended.
     */
    private void request(final int page) {
        Request request = RequestUtils.attentionVideoListRequest(page, new VideoParser(), new RequestCallBack<VideoParser>() {
            @Override
            public void onResponseSuccess(VideoParser parser) {
                // The refresh spinner is stopped here and in onResponseError.
                mRefreshLayout.setRefreshing(false);
                List<VideoBean> list = parser.getList();
                if (page == 1) {
                    attentionRequest(list);
                } else {
                    notifyRefresh(false, list, null);
                }
            }

            @Override
            public void onResponseError(VideoParser parser) {
                mRefreshLayout.setRefreshing(false);
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if (page > 1) {
                    VideoAttentionFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Wraps each video in an ObjectBean of TYPE_NORMAL, keeping order. A null or empty input gives
     * null rather than an empty list, and notifyRefresh checks for that null.
     */
    private List<ObjectBean> initData(List<VideoBean> list) {
        List<ObjectBean> objectBeenList = null;
        if (list != null && list.size() > 0) {
            objectBeenList = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                ObjectBean bean = new ObjectBean();
                bean.setType(ObjectVideoAttentionAdapter.TYPE_NORMAL);
                bean.setObject(list.get(i));
                objectBeenList.add(bean);
            }
        }
        return objectBeenList;
    }

    /**
     * Turns a response into rows: isRefresh true replaces mList for page 1, and false appends a
     * later page. A page of fewer than 20 rows ends load-more; 20 or more keeps it open.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list, List<ExpertBean> attentionList) {
        List<ObjectBean> objectBeanList = initData(list);

        if (isRefresh) {// refresh
            //视频数据不为空
            if (objectBeanList != null && !objectBeanList.isEmpty()) {
                hideAttentionView();
                //插入关注主播
                if (attentionList != null && !attentionList.isEmpty()) {
                    ObjectBean bean = new ObjectBean();
                    bean.setType(ObjectVideoAttentionAdapter.TYPE_ATTENTION);
                    bean.setObject(attentionList);
                    // The experts row goes third: videos v0 to v4 become v0, v1, experts, v2, v3,
                    // v4, and with a single video it goes last, after v0.
                    if (objectBeanList.size() >= 2) {
                        objectBeanList.add(2, bean);
                    } else {
                        objectBeanList.add(bean);
                    }
                }

                mList.clear();
                notifyDataSetChange();
                mList.addAll(objectBeanList);
                mAdapter.setData(mList);
                // The count here includes the experts row, so 19 videos plus that row make 20 and
                // load-more stays open.
                if (objectBeanList.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else if (attentionList != null && attentionList.size() >= 4) {//显示关注
                // With no videos, the first four recommended experts are shown in place of the
                // list. The picker needs four of them; with fewer, or none when their request
                // failed, the page stays as it was.
                initAttentionData(initFourthAttentionData(attentionList));
                showAttentionView();
            }
        } else {
            if (objectBeanList != null && !objectBeanList.isEmpty()) {
                // Twenty rows counts as a full page, so more may follow; a short or empty page
                // ends load-more.
                if (objectBeanList.size() >= 20) {// loadMore
                    mList.addAll(objectBeanList);
                    notifyLoadMoreFinish(false);
                } else {// no more data
                    mList.addAll(objectBeanList);
                    notifyLoadMoreFinish(true);
                }
            } else {
                notifyLoadMoreFinish(true);
            }
        }
    }

    @Override
    public View getEmptyView() {
        // The parent view only supplies layout parameters; the empty view is not attached here.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // notifyRefresh calls setData on mAdapter, so this method must have set it first.
        mAdapter = new ObjectVideoAttentionAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only video rows open a detail page. The tag check keeps the experts row, whose
                // object is a List of ExpertBean and not a VideoBean, out of the cast below, and
                // the size check drops positions past mList.
                if (position < mList.size() && (Integer) view.getTag() == ObjectVideoAttentionAdapter.TYPE_NORMAL) {
                    VideoBean bean = (VideoBean) mList.get(position).getObject();
                    JumpUtils.intentToVideoDetailPage(getActivity(), bean.getId());
                }
            }
        });
        return mAdapter;
    }

    /**
     * 请求推荐关注的主播，并与视频列表一起刷新
     */
    private void attentionRequest(final List<VideoBean> list) {
        // Fetches recommended experts and, on success or failure, finishes the refresh through
        // notifyRefresh with the given videos. request passes the first page's videos here, and
        // the change button passes null so that only the picker is redrawn.
        Request request = RequestUtils.upRequest(new UpUserParser(), new RequestCallBack<UpUserParser>() {
            @Override
            public void onResponseSuccess(UpUserParser parser) {
                // The user may have left the page before the experts came.
                if (getActivity() == null) {
                    return;
                }
                notifyRefresh(true, list, parser.getList());
            }

            @Override
            public void onResponseError(UpUserParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                // The videos still show, without the experts row.
                notifyRefresh(true, list, null);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 取前4个关注数据
     */
    private List<ExpertBean> initFourthAttentionData(List<ExpertBean> list) {
        // Copies the first four experts; callers must pass at least four, which notifyRefresh
        // checks.
        List<ExpertBean> tempList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            tempList.add(list.get(i));
        }
        return tempList;
    }

    /**
     * Adapter position of the first visible row, updated in onScrolled only when it changes.
     */
    public int firstVisible = 0;
    /**
     * Number of visible rows, computed as last visible position minus first plus one: rows 3 to 5
     * give 3. autoPlayVideo uses it as the number of child views to scan.
     */
    public int visibleCount = 0;

    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(newState));
                // Autoplay runs only when scrolling settles, the list has rows, and either Wi-Fi
                // is connected or the player library's Wi-Fi warning dialog has already been
                // shown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!mList.isEmpty())
                        if (JCUtils.isWifiConnected(getContext()) || JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED)
                            autoPlayByChange(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // visibleCount is refreshed here only when the first visible row changes;
                // autoPlayByChange computes it again before playing, so it is current when used.
                if (!mList.isEmpty()) {
                    int findFirstVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (firstVisible != findFirstVisibleItemPosition) {
                        firstVisible = findFirstVisibleItemPosition;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() -
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;

                    }
                }
            }
        });
    }

    /**
     * Recomputes visibleCount when scrolling stops, because onScrolled leaves it unchanged while
     * the first visible row stays the same, then looks for a player to start.
     */
    private void autoPlayByChange(RecyclerView recyclerView) {

        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() -
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        autoPlayVideo(recyclerView);
    }

    /**
     * Scans the attached child views in screen order for a player whose local visible rect spans
     * its full height, with top 0 and bottom equal to its height, meaning fully on screen
     * vertically. The first such player is started if it is idle or in error and left alone
     * otherwise; either way the scan stops there.
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            // Children without a view of id player are skipped.
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.player) != null) {
                JCVideoPlayerStandardNormal videoPlayerStandard1 = (JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player);
                Rect rect = new Rect();
                videoPlayerStandard1.getLocalVisibleRect(rect);
                int videoheight3 = videoPlayerStandard1.getHeight();
                Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
                if (rect.top == 0 && rect.bottom == videoheight3) {

                    // A player in any other state is left as it is, and no other player is
                    // started.
                    if (videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || videoPlayerStandard1.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                        Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                        videoPlayerStandard1.autoPlayer();
                        return;
                    } else {
                        return;
                    }
                }
            }
        }

        Log.e("videoTest", "======================releaseAllVideos=====================");
        // Reached only when no fully visible player was found, so every video is released.
        JCVideoPlayer.releaseAllVideos();
    }
}
