/*
 * Shows a feedback form with a text box and a submit button. A click reads the text; an empty one
 * is rejected with a toast, and any other text is posted through RequestUtils on the shared Volley
 * queue. The server's tip is toasted on both outcomes, and only success closes the host page.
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
 * 意见反馈界面
 */
public class FeedbackFragment extends SupportTitleFragment {

    private EditText mContentView;
    private Button mSubmitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        initTitleView(view, "意见反馈");
        mContentView = ViewUtils.$(view, R.id.et_content);
        mSubmitBtn = ViewUtils.$(view, R.id.btn_submit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mContentView.getText().toString();
                // TextUtils.isEmpty only catches null or zero length, so text made only of spaces
                // passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    // The toast uses the application context, so it does not hold on to this
                    // fragment's activity.
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请输入反馈内容");
                } else {
                    feedbackRequest(content);
                }
            }
        });
    }

    /**
     * On success the tip is shown and the page closes; on error the text stays for a retry.
     */
    private void feedbackRequest(String content) {
        Request<BaseParser> request = RequestUtils.feedbackRequest(content, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                // Finishing the host activity closes the whole feedback page, not just this
                // fragment.
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        // The request is only queued here. The callbacks run later, after this method has
        // returned.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
