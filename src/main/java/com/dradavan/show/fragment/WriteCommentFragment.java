/*
 * Lets the user write a comment on a video or topic, or a reply to an existing comment, and posts
 * it. The arguments read in onCreate choose the target and the mode. onActivityCreated sets the
 * hint from them, and onClick either closes the screen or sends the text through one of two
 * requests. A successful post sets RESULT_OK and finishes the host activity, so the screen that
 * opened it gets an OK result.
 */
package com.dradavan.show.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.utils.RequestUtils;

public class WriteCommentFragment extends SupportFragment implements View.OnClickListener{
    private TextView mCancelView;
    private TextView mSendView;
    private EditText mContentView;

    /**
     * Id of the item being commented on; the topic request also receives it as its first id.
     */
    private int mVideoId;
    /**
     * -1 when the argument is absent, meaning a new top-level comment; otherwise the id of the
     * comment being replied to.
     */
    private int mCommentId;
    private String mCommentName;
    private int type;//类型 type 0-video 1-default(topic)

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without a bundle the first getInt fails.
        Bundle bundle = getArguments();
        mVideoId = bundle.getInt("video_id");
        mCommentId = bundle.getInt("comment_id",-1);
        mCommentName = bundle.getString("comment_name");
        // A missing comment_type reads as 0, which selects the video request.
        type = bundle.getInt("comment_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_comment,container,false);
        mCancelView = ViewUtils.$(view,R.id.tv_cancel);
        mSendView = ViewUtils.$(view,R.id.tv_send);
        mContentView = ViewUtils.$(view,R.id.et_content);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reply mode puts the replied-to user's name in the hint instead of the generic prompt.
        if (mCommentId == -1) {
            mContentView.setHint(R.string.str_write_comment_hint);
        } else {
            mContentView.setHint("回复" + mCommentName + "的评论");
        }
        mCancelView.setOnClickListener(this);
        mSendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelView) {
            getActivity().finish();
        } else if (v == mSendView) {
            String content = mContentView.getText().toString();
            // Only an empty field is refused; text made only of spaces is sent as is.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),"请输入评论内容！");
            } else {
                // type 0 posts to the video endpoint, and any other value posts to the topic
                // endpoint.
                if(type == 0)
                writeVideoCommentRequest(content);
                else
                writeTopicCommentRequest(content);
            }
        }
    }

    private void writeVideoCommentRequest(String content) {
        Request<BaseParser> request = RequestUtils.writeRequest(mVideoId, mCommentId, content, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
                // A screen the user already left has no result to set and nothing to close.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser videoParser) {
                // On failure the screen stays open with the text kept, so the user can try again.
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void writeTopicCommentRequest(String content) {
        // Same flow as the video request, differing only in the request builder called.
        Request<BaseParser> request = RequestUtils.writeTopicRequest(mVideoId, mCommentId, content, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

}
