/*
 * Shows the "mine" tab: the signed-in user's avatar and name, plus rows that each open a personal
 * page. On every resume it asks Variable whether someone is logged in. If so, it fetches the
 * profile, stores it through Variable and fills the header. Otherwise it shows a login prompt and
 * resets the avatar. A local "ACTION_LOGIN" broadcast, registered while the view exists, triggers
 * the same fetch. Clicks on every row go to onClick, which maps each view id to a JumpUtils page.
 */
package com.dradavan.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.UserBean;
import com.dradavan.show.parser.UserInfoParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

/**
 * 个人中心（主界面"我的"标签）：头像和昵称，以及各个个人入口。
 */
public class MineFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener. An id added here needs a matching
     * case in onClick. An id left out here is never clickable, even if onClick handles it.
     */
    private static final int[] ROW_IDS = {R.id.ll_user, R.id.tv_video, R.id.tv_fav, R.id.tv_follow,
            R.id.tv_fans, R.id.tv_comments, R.id.tv_ask, R.id.tv_apply, R.id.tv_qa, R.id.tv_message,
            R.id.tv_setting};

    private ImageView mHeadView;
    private TextView mNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mHeadView = ViewUtils.$(view, R.id.iv_head);
        mNameView = ViewUtils.$(view, R.id.tv_name);
        for (int id : ROW_IDS) {
            ViewUtils.$(view, id).setOnClickListener(this);
        }
        // The receiver is registered here and unregistered in onDestroyView, so it lives exactly
        // as long as the name and avatar views it updates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, new IntentFilter("ACTION_LOGIN"));
        return view;
    }

    /**
     * A login made from a page above this tab (settings) loads the profile at once, before the user
     * info page reads it.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            userInfoRequest();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView before the views the receiver writes to are
        // released.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every return, so a login or logout elsewhere shows up here.
        if (Variable.getInstance().isLogin()) {
            userInfoRequest();
        } else {
            mNameView.setText("点击登录");
            // The avatar is reset as well as the name, so after a logout the last user's picture
            // does not stay on screen.
            ImageLoader.getInstance().displayImage("", mHeadView, AppUtils.avatorCircleOptions);
        }
    }

    /**
     * 获取个人资料并保存到本地（个人资料页从本地读取）
     */
    private void userInfoRequest() {
        // Each call sends a new request. Both onResume and the login broadcast can call this, and
        // every success overwrites the stored profile.
        Request request = RequestUtils.userInfoRequest(new UserInfoParser(), new RequestCallBack<UserInfoParser>() {
            @Override
            public void onResponseSuccess(UserInfoParser parser) {
                UserBean bean = parser.getUserBean();
                // The profile is stored before the views are filled, so the user info page, which
                // reads the local copy, sees the same data this header shows.
                Variable.getInstance().saveUserInfo(bean);
                mNameView.setText(bean.getName());
                ImageLoader.getInstance().displayImage(bean.getAvatar(), mHeadView, AppUtils.avatorCircleOptions);
            }

            @Override
            public void onResponseError(UserInfoParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored. The clickable ids all come from ROW_IDS.
        switch (v.getId()) {
            case R.id.tv_setting:
                JumpUtils.intentToSettingPage(getActivity());
                break;
            case R.id.ll_user:
                JumpUtils.intentToUserInfoPage(getActivity());
                break;
            case R.id.tv_video:
                JumpUtils.intentToPersonalVideoPage(getActivity());
                break;
            case R.id.tv_fav:
                JumpUtils.intentToFavPage(getActivity());
                break;
            case R.id.tv_follow:
                JumpUtils.intentToFollowPage(getActivity());
                break;
            case R.id.tv_fans:
                JumpUtils.intentToFansPage(getActivity());
                break;
            case R.id.tv_comments:
                JumpUtils.intentToCommentsPage(getActivity());
                break;
            case R.id.tv_ask:
                JumpUtils.intentToAskPage(getActivity());
                break;
            case R.id.tv_apply:
                JumpUtils.intentToApplyPage(getActivity());
                break;
            case R.id.tv_qa:
                JumpUtils.intentToMyQA(getActivity());
                break;
            case R.id.tv_message:
                JumpUtils.intentToMyMessageFragment(getActivity());
                break;
        }
    }
}
