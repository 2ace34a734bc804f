/*
 * Collects a video name, a link and a contact from three text fields and submits them as an apply
 * request. onCreateView inflates the form and caches the fields. onActivityCreated wires the
 * submit button, whose click checks the fields in order and calls applyRequest only when all three
 * are non-empty. The request is queued on the shared Volley queue, and its callbacks show the
 * server's tips in a toast, closing the host activity on success.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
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

/**
 * 视频申请界面
 */
public class ApplyFragment extends SupportTitleFragment {

    private EditText mTitleView;
    private EditText mUrlView;
    private EditText mContactView;
    private Button mSubmitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The views are looked up here, before onActivityCreated runs, because the click listener
        // set there reads these cached fields.
        View view = inflater.inflate(R.layout.fragment_apply, container, false);

        initTitleView(view, getResources().getString(R.string.str_center_mine_apply));

        mTitleView = ViewUtils.$(view, R.id.et_video_name);
        mUrlView = ViewUtils.$(view, R.id.et_video_url);
        mContactView = ViewUtils.$(view, R.id.et_contact);
        mSubmitBtn = ViewUtils.$(view, R.id.btn_submit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mTitleView.getText().toString();
                String url = mUrlView.getText().toString();
                String contact = mContactView.getText().toString();
                // The checks run in field order and stop at the first empty field, so a form with
                // both the name and the link empty shows only the name prompt. TextUtils.isEmpty
                // treats null and "" alike, so a value made only of spaces still passes.
                if(TextUtils.isEmpty(title)) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入视频名称");
                } else if(TextUtils.isEmpty(url)) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入视频链接地址");
                } else if(TextUtils.isEmpty(contact)) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入联系方式");
                } else {
                    applyRequest(title, url, contact);
                }
            }
        });
    }

    private void applyRequest(String title, String url, String contact) {
        Request<BaseParser> request = RequestUtils.applyRequest(title, url, contact, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                // The response can arrive after the fragment is detached, when getActivity() is
                // null, so the toast and the finish are both skipped.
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
        // Nothing is sent until the request is added to the queue; Volley then calls one of the
        // callbacks above.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
