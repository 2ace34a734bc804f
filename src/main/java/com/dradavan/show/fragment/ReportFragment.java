/*
 * Shows one video together with a form for reporting it. onCreate reads the video from the
 * "video_bean" argument, and onActivityCreated fills the title, thumbnail and player from it. The
 * send button posts the chosen reason index and the typed text through RequestUtils.reportRequest.
 * Five radio buttons act as one group through initChecked, which records the chosen index in
 * position and unchecks the rest. Starting playback sends a play-count request for the same video,
 * and the lookups in onCreateView must run before onActivityCreated attaches listeners to those
 * fields.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.RequestUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

/**
 * desc：举报fragment
 */
public class ReportFragment extends SupportTitleFragment implements View.OnClickListener {

    /**
     * Player for the reported video; onPause stops it if it is playing, and onDestroyView releases
     * it along with every other player.
     */
    private JCVideoPlayerStandardNormal mPlayer;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioButton mRb4;
    private RadioButton mRb5;
    private EditText mContentView;
    private Button mBtnReport;

    /**
     * The video being reported, read in onCreate; its id keys both the play-count request and the
     * report request.
     */
    private VideoBean bean;
    /**
     * Index 0 to 4 of the checked reason button, or -1 while none is checked; it is sent as-is
     * with the report.
     */
    private int position = -1;
    private TextView mTitleView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so bean is already set when onActivityCreated binds
        // it to the views.
        bean = (VideoBean) getArguments().getSerializable("video_bean");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report, container, false);
        // initTitleView comes from SupportTitleFragment and puts the report string in the title
        // bar of this layout.
        initTitleView(view, getString(R.string.str_report));

        mTitleView = ViewUtils.$(view, R.id.tv_content);

        mPlayer = ViewUtils.$(view, R.id.player);

        mRb1 = ViewUtils.$(view, R.id.rb_report1);

        mRb2 = ViewUtils.$(view, R.id.rb_report2);

        mRb3 = ViewUtils.$(view, R.id.rb_report3);

        mRb4 = ViewUtils.$(view, R.id.rb_report4);

        mRb5 = ViewUtils.$(view, R.id.rb_report5);

        mContentView = ViewUtils.$(view, R.id.et_content);

        mBtnReport = ViewUtils.$(view, R.id.btn_report);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBtnReport.setOnClickListener(this);

        // Each listener acts only when isChecked is true. initChecked unchecks the other buttons,
        // which fires their listeners with false, and this guard stops those calls from
        // overwriting position.
        mRb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initChecked(0);
                }
            }
        });

        mRb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initChecked(1);
                }
            }
        });
        mRb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initChecked(2);
                }
            }
        });
        mRb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initChecked(3);
                }
            }
        });
        mRb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    initChecked(4);
                }
            }
        });

        // Each play click reported by the player sends one play-count request, so replaying the
        // video counts it again.
        mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
            @Override
            public void onPlay() {
                if (bean != null) {
                    playTimesRequest(bean);
                }
            }
        });

        mTitleView.setText(bean.getDescription());
        ImageLoader.getInstance().displayImage(bean.getPre_image(), mPlayer.thumbImageView, AppUtils.videoOptions);
        // The player gets an empty title, because the description is already shown in mTitleView.
        mPlayer.setUp(bean.getUrl(), 0, "");
    }

    @Override
    public void onPause() {
        // After the superclass call, a playing video is stopped by simulating a tap on the
        // player's start button, so the player's own click handling changes its state.
        super.onPause();
        // state 2: playing
        if (mPlayer != null && mPlayer.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING)
            mPlayer.startButton.performClick();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // releaseAllVideos is static and releases every player of the library, not only mPlayer.
        JCVideoPlayer.releaseAllVideos();
    }

    //点击播放的上报
    private void playTimesRequest(VideoBean bean) {
        // Success needs no action. On error the server's tips text is shown as a toast through the
        // application context, which does not depend on this fragment being attached.
        Request<BaseParser> request = RequestUtils.playTimesRequest(bean.getId(), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {

            }

            @Override
            public void onResponseError(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_report:
                String content = mContentView.getText().toString();

                // The report is refused only when the text is empty and no reason is checked;
                // either one is enough. For example, position 2 with empty text sends reason 2 and
                // an empty string.
                if (TextUtils.isEmpty(content) && position == -1) {
                    ToastUtils.$(App.getAppContext().getApplicationContext(), "请说明举报原因！");
                    return;
                }

                reportRequest(content);
                break;
        }
    }


    private void reportRequest(String content) {
        // Both outcomes show the parser's tips text as a toast, which is the only feedback. The
        // form is left as it was filled in, so the user can tap send again.
        Request<BaseParser> request = RequestUtils.reportRequest(bean.getId(), position, content, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }

            @Override
            public void onResponseError(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /**
     * Keeps the five buttons exclusive by hand: it stores the index, then unchecks the four
     * others. For example, initChecked(2) clears mRb1, mRb2, mRb4 and mRb5. An index outside 0 to
     * 4 still sets position but unchecks nothing.
     */
    public void initChecked(int position) {
        this.position = position;
        switch (position) {
            case 0:
                mRb2.setChecked(false);
                mRb3.setChecked(false);
                mRb4.setChecked(false);
                mRb5.setChecked(false);
                break;
            case 1:
                mRb1.setChecked(false);
                mRb3.setChecked(false);
                mRb4.setChecked(false);
                mRb5.setChecked(false);
                break;
            case 2:
                mRb2.setChecked(false);
                mRb1.setChecked(false);
                mRb4.setChecked(false);
                mRb5.setChecked(false);
                break;
            case 3:
                mRb2.setChecked(false);
                mRb3.setChecked(false);
                mRb1.setChecked(false);
                mRb5.setChecked(false);
                break;
            case 4:
                mRb2.setChecked(false);
                mRb3.setChecked(false);
                mRb4.setChecked(false);
                mRb1.setChecked(false);
                break;
        }
    }
}
