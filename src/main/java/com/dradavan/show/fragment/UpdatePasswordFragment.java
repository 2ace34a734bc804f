/*
 * Lets the user change the password through three text fields: the old password, the new one and
 * its repeat. The button sends them through updatePasswordRequest once none of the fields is
 * empty. The views are looked up in onCreateView and the click listener is attached later in
 * onActivityCreated, so the handler finds them set. On success the parser's tip is shown and the
 * hosting activity closes; on failure only the tip is shown.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

public class UpdatePasswordFragment extends SupportTitleFragment implements View.OnClickListener {


    /**
     * Bound in onCreateView: the old password from R.id.et_user_name, the new one from
     * R.id.et_user_code and the repeat from R.id.et_password.
     */
    private EditText mOldPasswordView, mNewPasswordAgainView ,mNewPasswordView;
    /**
     * The submit button, and the only view whose clicks onClick acts on.
     */
    private Button mBtnLogin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_update_password, container, false);


        initTitleView(view, getResources().getString(R.string.str_update_password));

        mOldPasswordView = ViewUtils.$(view,R.id.et_user_name);
        mNewPasswordView = ViewUtils.$(view, R.id.et_user_code);
        mNewPasswordAgainView = ViewUtils.$(view, R.id.et_password);
        mBtnLogin = ViewUtils.$(view, R.id.btn_login);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in the order old, new, repeat, and only the first empty one gets a
        // toast. The request is sent only when all three hold text.
        if (v == mBtnLogin) {
            String password = mOldPasswordView.getText().toString();
            String newpassword = mNewPasswordView.getText().toString();
            String newpasswordAgain = mNewPasswordAgainView.getText().toString();
            if(TextUtils.isEmpty(password)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),"请输入旧密码");
            } else if(TextUtils.isEmpty(newpassword)){
                ToastUtils.$(App.getAppContext().getApplicationContext(),"请输入新密码");
            }  else if(TextUtils.isEmpty(newpasswordAgain)){
                ToastUtils.$(App.getAppContext().getApplicationContext(),"请再次输入新密码");
            } else {
                updateRequest(password,newpassword ,newpasswordAgain);
            }
        }
    }


     /**
      * All three values are passed to the request exactly as typed. Toasts use the application
      * context rather than the fragment's activity.
      */
     private void updateRequest(String password,String newPassword , String again) {

        Request<BaseParser> request = RequestUtils.updatePasswordRequest(password, newPassword, again, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                // The response can arrive after the fragment has left its activity; in that case
                // no toast is shown and nothing is finished.
                if (getActivity() == null) {
                    return;
                }

                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                // Closes the screen after a successful change.
                getActivity().finish();


            }

            @Override
            public void onResponseError(BaseParser parser) {

                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());

            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);



    }


}
