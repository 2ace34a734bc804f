/*
 * Drives the login screen, which has two ways to sign in: phone or account name with a password,
 * or authorisation on WeChat, QQ or Weibo through UMShareAPI. Views are found in onCreateView, and
 * their click listeners are set in onActivityCreated. A single onClick sends each click on, by
 * view id, to a check and request, an authorisation call, or another screen. Both login requests
 * end the same way on success: the token is saved, an ACTION_LOGIN local broadcast is sent and the
 * host activity finishes. On failure, the server's tips are shown as a toast.
 */
package com.dradavan.show.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.parser.LoginParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Serves as the click listener for every clickable view, so each new control needs a case in
 * onClick.
 */
public class LoginFragment extends SupportTitleFragment implements View.OnClickListener {
    private EditText mEditUserName, mEditUserPassword;
    private Button mLoginbtn;
    private TextView mWechatView, mQQView, mWeiboView, mForgetView, mRegView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initTitleView(view, getResources().getString(R.string.str_login));
        mEditUserName = ViewUtils.$(view, R.id.et_user_name);
        mEditUserPassword = ViewUtils.$(view, R.id.et_password);
        mLoginbtn = ViewUtils.$(view, R.id.btn_login);
        mWechatView = ViewUtils.$(view, R.id.tv_wechat);
        mQQView = ViewUtils.$(view, R.id.tv_qq);
        mWeiboView = ViewUtils.$(view, R.id.tv_weibo);
        mForgetView = ViewUtils.$(view, R.id.tv_forget_password);
        mRegView = ViewUtils.$(view, R.id.tv_reg);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoginbtn.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mRegView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                String phone = mEditUserName.getText().toString();
                String password = mEditUserPassword.getText().toString();
                // The account is checked before the password, so with both empty only the account
                // prompt shows. TextUtils.isEmpty checks only for null or zero length, so spaces
                // count as input.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机号或平台账号");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入密码");
                } else {
                    loginRequest(phone, password);
                }
                break;
            case R.id.tv_wechat:
                // Each platform button asks for the user's platform info with the same shared
                // listener, which works out the platform type from the callback.
                UMShareAPI.get(getActivity()).
                        getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.tv_qq:
                UMShareAPI.get(getActivity()).
                        getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.tv_weibo:
                UMShareAPI.get(getActivity()).
                        getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.tv_forget_password:
                JumpUtils.intentToForgetPasswordPage(getActivity());
                break;
            case R.id.tv_reg:
                JumpUtils.intentToRegistPage(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Created with the fragment, so it exists before any click can pass it to UMShareAPI.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtils.$d(data.keySet().toString());
            ToastUtils.$(App.getAppContext().getApplicationContext(), platform + "授权成功！");
            LogUtils.$d(platform.toString());
            // Maps the platform name to the server's type code: QQ to 1, SINA to 2, WEIXIN to 3,
            // and any other to 0. This relies on the enum's toString giving those exact names.
            int type = 0;
            if (TextUtils.equals(platform.toString(), "QQ")) {
                type = 1;
            } else if (TextUtils.equals(platform.toString(), "WEIXIN")) {
                type = 3;
            } else if (TextUtils.equals(platform.toString(), "SINA")) {
                type = 2;
            }
            // A missing uid or access_token key gives null, which is still passed on to the
            // request.
            String openId = data.get("uid");
            String accessToken = data.get("access_token");
            thirdLoginRequest(type, openId, accessToken);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            LogUtils.$d(share_media.toString());
            // The toast shows the action code, not the throwable, which only reaches the log
            // through the platform name.
            ToastUtils.$(App.getAppContext().getApplicationContext(), share_media + "授权失败:" + action);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            ToastUtils.$(App.getAppContext().getApplicationContext(), share_media + "您已取消授权");
        }
    };

    private void thirdLoginRequest(int type, String openId, String accessToken) {
        // A progress dialog is shown only for this path; password login shows none.
        mDialogFactory.showProgressDialog(getString(R.string.str_loading), true);
        Request request = RequestUtils.thirdLoginRequest(type, openId, accessToken, new LoginParser()
                , new RequestCallBack<LoginParser>() {
                    @Override
                    public void onResponseSuccess(LoginParser parser) {
                        // Once the fragment is detached, getActivity is null and the reply is
                        // dropped before any UI work.
                        if (getActivity() == null) {
                            return;
                        }
                        mDialogFactory.dissProgressDialog();
                        ToastUtils.$(App.getAppContext().getApplicationContext(), "登录成功");
                        // The token is saved before the activity finishes so the next screen sees
                        // the logged-in state; as with password login, ACTION_LOGIN then tells the
                        // local listeners.
                        Variable.getInstance().saveToken(parser.getToken());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_LOGIN"));
                        getActivity().finish();
                    }

                    @Override
                    public void onResponseError(LoginParser parser) {
                        // The dialog is dismissed before the toast so the error can be seen.
                        mDialogFactory.dissProgressDialog();
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
        // Volley waits 5000 ms on the first try and retries once; with the default multiplier of
        // 1, the retry waits 5000 + 5000 × 1 = 10000 ms, so there are at most two tries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /**
     * Follows the same success path as the third-party login, but with no progress dialog and with
     * the default retry policy.
     */
    private void loginRequest(String phone, String password) {
        Request request = RequestUtils.loginRequest(phone, password, new LoginParser(), new RequestCallBack<LoginParser>() {
            @Override
            public void onResponseSuccess(LoginParser parser) {
                // A reply that arrives after the fragment has left its activity is ignored, so
                // finish is never called on null.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), "登录成功");
                Variable.getInstance().saveToken(parser.getToken());
                Intent intent = new Intent();
                intent.setAction("ACTION_LOGIN");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                getActivity().finish();
            }

            @Override
            public void onResponseError(LoginParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
