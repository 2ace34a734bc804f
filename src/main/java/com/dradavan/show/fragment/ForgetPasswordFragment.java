/*
 * Runs the forgot-password screen: the user enters a phone number, asks for an SMS code, then
 * sends phone, code and new password to reset the password. Asking for a code disables the
 * send-code label and starts a 60-second countdown. The countdown is driven by a Handler that
 * posts message 0 to itself once a second, and initCodeView either counts down one step or
 * restores the label. The countDown field and the handler's queued message are the shared state:
 * onResume checks the queue to decide whether to reset, and onDestroy drops it. A successful reset
 * finishes the host activity.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.utils.RequestUtils;

public class ForgetPasswordFragment extends SupportTitleFragment implements View.OnClickListener {

    private EditText mPhoneView;
    private EditText mCodeView;
    private Button mBtnLogin;
    /**
     * Seconds left before a new code may be requested. initCodeView(true) sets it back to 60, and
     * each tick decrements it before showing it.
     */
    private int countDown = 60;
    private TextView mSendCodeView;
    private EditText mPasswordView;

    /**
     * Inflates the layout, sets the title and looks up the five views. Click listeners are
     * attached later, in onActivityCreated, so both click targets already exist when they are
     * wired.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initTitleView(view, getResources().getString(R.string.str_forget_password_title));
        mPhoneView = ViewUtils.$(view, R.id.et_user_name);
        mCodeView = ViewUtils.$(view, R.id.et_user_code);
        mPasswordView = ViewUtils.$(view, R.id.et_password);
        mSendCodeView = ViewUtils.$(view, R.id.tv_send_code);
        mBtnLogin = ViewUtils.$(view, R.id.btn_login);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSendCodeView.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset unless a countdown tick is still queued, so a running countdown goes on when the
        // user returns.
        if (!handler.hasMessages(0)) {
            initCodeView(true);
        }
    }

    /**
     * Removing the queued tick ends the self-rescheduling chain, so no tick calls initCodeView for
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
    }

    /**
     * Only message 0 is handled. Each tick queues the next one before updating the label, so the
     * chain keeps running until countDown reaches zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace: the first tick sees 60, queues the next tick and shows 59. The tick
                    // that sees 1 shows 0. The following tick sees 0, resets the label and queues
                    // nothing, about 61 seconds after the click.
                    if (countDown == 0) {
                        initCodeView(true);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                        initCodeView(false);
                    }
                    break;
            }
        }
    };

    /**
     * Views are told apart by identity. The reset branch checks phone, code and password in that
     * order and toasts only the first empty one. The request is sent only when all three are
     * non-empty, and the phone number is not checked beyond being empty.
     */
    @Override
    public void onClick(View v) {
        if (v == mSendCodeView) {
            String phone = mPhoneView.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机号码");
            } else {
                getCodeRequest(phone);
            }
        } else if (v == mBtnLogin) {
            String phone = mPhoneView.getText().toString();
            String code = mCodeView.getText().toString();
            String password = mPasswordView.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机号码");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机验证码");
            } else if (TextUtils.isEmpty(password)){
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入密码");
            }else {
                updateRequest(phone, code, password);
            }
        }
    }


    /**
     * 得到验证码接口
     *
     * @param phone
     */
    private void getCodeRequest(String phone) {
        // The button is locked immediately and the countdown starts before the request is sent; a
        // failed request cancels it in onResponseError.
        mSendCodeView.setEnabled(false);
        handler.sendEmptyMessageDelayed(0, 1000);
        // On success only the server's tip is shown, and the countdown already started keeps
        // running.
        Request<BaseParser> request = RequestUtils.getCodeRequest(phone, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }

            @Override
            public void onResponseError(BaseParser parser) {
                // Once the fragment has no activity, the error is dropped without touching the
                // views.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                handler.removeMessages(0);
                initCodeView(true);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 重置密码
     *
     * @param phone    手机号码
     * @param code     手机验证码
     * @param password 密码
     */
    private void updateRequest(String phone, String code, String password) {
        // The request is built from the three entered values. Success finishes the activity, and
        // an error only shows the server's tip so the user can correct the input and retry.
        Request<BaseParser> request = RequestUtils.forgetPasswordRequest(phone, code, password, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                // A reply that arrives after the fragment is detached must not call finish on a
                // null activity.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * With true, the label is restored, enabled and coloured with the accent colour, and the
     * counter is set to 60. With false, the counter drops by one, for example from 60 to 59, and
     * the label shows that number in the tab text colour while disabled.
     */
    private void initCodeView(boolean isReset) {
        if (isReset) {
            mSendCodeView.setText(R.string.str_send_code);
            mSendCodeView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mSendCodeView.setEnabled(true);
            countDown = 60;
        } else {
            countDown--;
            mSendCodeView.setText("重发 (" + countDown + "s)");
            mSendCodeView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_color));
            mSendCodeView.setEnabled(false);
        }
    }
}
