/*
 * Shows the settings screen as a list of clickable rows and sends each tap to a destination.
 * onCreateView inflates the layout and binds the rows and the title. onActivityCreated then
 * registers this fragment as the one click listener for all six rows. onClick dispatches on the
 * tapped view's id to a login-aware profile page, feedback, an app-store rating page, an update
 * check, or one of two web pages.
 */
package com.dradavan.show.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.utils.AppUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.Variable;

public class SettingFragment extends SupportTitleFragment implements View.OnClickListener {
    /**
     * Row containers bound in onCreateView. Each is registered in onActivityCreated and matched in
     * onClick by its layout id, so adding a row needs all three steps.
     */
    private ViewGroup mUserInfoView, mFeedBackView, mPointView, mClientUpdateView, mFunctionView, mProtocolView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // mTitleView is inherited from SupportTitleFragment and must be bound here before
        // initTitleView writes the settings title into it.
        mTitleView = ViewUtils.$(view, R.id.tv_title);
        mUserInfoView = ViewUtils.$(view, R.id.ll_user_info);
        mFeedBackView = ViewUtils.$(view, R.id.ll_feedback);
        mPointView = ViewUtils.$(view, R.id.ll_point);
        mClientUpdateView = ViewUtils.$(view, R.id.ll_client_update);
        mFunctionView = ViewUtils.$(view, R.id.ll_function);
        mProtocolView = ViewUtils.$(view, R.id.ll_protocol);
        initTitleView(view, getResources().getString(R.string.str_center_mine_setting));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUserInfoView.setOnClickListener(this);
        mFeedBackView.setOnClickListener(this);
        mPointView.setOnClickListener(this);
        mClientUpdateView.setOnClickListener(this);
        mFunctionView.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                // The same row opens the profile when a session exists and the login page
                // otherwise.
                if (Variable.getInstance().isLogin()) {
                    JumpUtils.intentToUserInfoPage(getActivity());
                } else {
                    JumpUtils.intentToLoginPage(getActivity());
                }
                break;
            case R.id.ll_feedback:
                JumpUtils.intentToFeedbackPage(getActivity());
                break;
            case R.id.ll_point:
                String packageName = getActivity().getPackageName();
                // The market scheme asks an installed store app for this package's listing. The
                // intent is checked for a handler first because startActivity throws when no
                // activity resolves it, and the toast covers that case instead.
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (AppUtils.checkIntentVaild(getActivity(), intent)) {
                    startActivity(intent);
                } else {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), R.string.no_market_tips);
                }
                break;
            case R.id.ll_client_update:
                // Fully qualified because the imported AppUtils is the framework class, and this
                // call goes to the app's own utility of the same name.
                com.dradavan.show.utils.AppUtils.updateRequest(getActivity(), false);
                break;
            case R.id.ll_function:
                JumpUtils.intentToWebPage(getActivity(), getResources().getString(R.string.str_function), "https://api.sample-app.example/view/statement.html");
                break;
            case R.id.ll_protocol:
                JumpUtils.intentToWebPage(getActivity(), getResources().getString(R.string.str_user_protocol), "https://api.sample-app.example/view/agreement.html");
                break;

        }
    }
}
