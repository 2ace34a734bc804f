/*
 * Registers an account from a phone number, an SMS code and a password. Tapping send-code disables
 * that control and starts a Handler countdown that updates its label once a second. The countdown
 * ends, or is cut short by a failed code request, when initCodeView resets the control. onResume
 * resets the control only if no tick is pending, and onDestroy drops pending ticks. A successful
 * registration closes the hosting activity.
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

public class RegFragment extends SupportTitleFragment implements View.OnClickListener {
    private EditText mPhoneView;
    private EditText mCodeView;
    private EditText mPasswordView;
    private TextView mSendCodeView;
    private Button mBtnReg;
    private TextView mLoginView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg, container, false);
        initTitleView(v, getResources().getString(R.string.str_reg));

        mPhoneView = ViewUtils.$(v, R.id.et_user_name);
        mCodeView = ViewUtils.$(v, R.id.et_user_code);
        mPasswordView = ViewUtils.$(v, R.id.et_password);
        mSendCodeView = ViewUtils.$(v, R.id.tv_send_code);
        mBtnReg = ViewUtils.$(v, R.id.btn_login);
        mLoginView = ViewUtils.$(v, R.id.tv_other_info);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSendCodeView.setOnClickListener(this);
        mBtnReg.setOnClickListener(this);
        mLoginView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is reset on resume unless a countdown tick is still queued, so a running
        // countdown goes on when the user returns.
        if (!handler.hasMessages(0)) {
            initCodeView(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the Handler does not touch the views after the fragment is
        // gone.
        handler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        // Only the phone number is needed to request a code; if it is empty, a prompt is shown and
        // no request is sent.
        if (v == mSendCodeView) {
            String phone = mPhoneView.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机号码");
            } else {
                getCodeRequest(phone);
            }
        } else if (v == mBtnReg) {
            String phone = mPhoneView.getText().toString();
            String code = mCodeView.getText().toString();
            String password = mPasswordView.getText().toString();
            // The fields are checked in the order phone, code, password, and only the first empty
            // one is reported.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机号码");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入手机验证码");
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入密码");
            } else {
                regRequest(phone, code, password);
            }
        } else if (v == mLoginView) {
            // The login link closes the hosting activity.
            getActivity().finish();
        }
    }

    private void getCodeRequest(String phone) {
        // The button is disabled at once and the countdown starts before the request is sent, so
        // repeated taps cannot send several code requests.
        mSendCodeView.setEnabled(false);
        // The first countdown tick is queued one second ahead.
        handler.sendEmptyMessageDelayed(0, 1000);
        Request<BaseParser> request = RequestUtils.getCodeRequest(phone, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser response) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), response.getTips());
            }

            @Override
            public void onResponseError(BaseParser response) {
                // This error path touches views, so it does nothing once the fragment is detached
                // from its activity.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), response.getTips());
                // A failed code request stops the countdown and re-enables the control so the user
                // can try again.
                handler.removeMessages(0);
                initCodeView(true);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void regRequest(String phone, String code, String password) {
        Request<BaseParser> request = RequestUtils.regRequest(phone, code, password, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser response) {
                // getActivity() is used to finish below, so a detached fragment returns early.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), response.getTips());
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser response) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), response.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Seconds left on the countdown; it is 60 after each reset and drops by one per tick.
     */
    private int countDown = 60;
    /**
     * 每秒刷新一次验证码界面显示状态
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For example, starting from 60, each tick queues the next one and lowers the
                    // count, showing 59s down to 0s; the tick after 0s resets the control, so it
                    // stays disabled for about 61 seconds.
                    if (countDown == 0) {
                        initCodeView(true);
                    } else {
                        // The next tick is queued before the view update, so hasMessages(0) in
                        // onResume sees that a countdown is running.
                        handler.sendEmptyMessageDelayed(0, 1000);
                        initCodeView(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置验证码TextView的显示状态
     */
    private void initCodeView(boolean isReset) {
        // A reset restores the label, the accent colour, the enabled state and countDown = 60;
        // otherwise the count is lowered by one before it is shown.
        if (isReset) {
            mSendCodeView.setText(R.string.str_send_code);
            mSendCodeView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            mSendCodeView.setEnabled(true);
            countDown = 60;
        } else {
            countDown--;
            mSendCodeView.setText("重发" + " (" + countDown + "s)");
            mSendCodeView.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_color));
            mSendCodeView.setEnabled(false);
        }
    }
}
