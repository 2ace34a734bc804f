/*
 * Publishes a just-recorded video in three chained steps, started by one button click. First it
 * fetches an upload token from the app server. Then it sends the file through the Qiniu
 * UploadManager. Finally it registers the returned key with the topic or Q&A named by the "id" and
 * "type" arguments. A progress dialog opens on the click. Each failure branch closes it, and so
 * does the final success. The recording comes from Variable.getRecordResult in onCreate, so it
 * must be stored before this fragment is created.
 */
package com.dradavan.show.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.parser.LoginParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import org.json.JSONObject;

import java.io.File;

/**
 * 上传视频界面：把刚录制的视频传到七牛，再发布到话题（type 1）或问答（type 2），
 * 成功后发本地广播 "upload_suc"。
 */
public class UploadFragment extends SupportTitleFragment {

    private int id;// 话题或问答id
    private int type;// 1 话题，2 问答
    private RecordResult mRecordResult;
    private ImageView mCoverView;
    private Button mUploadBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set. A missing "id" or "type" reads as 0, which is neither 1 nor
        // 2.
        id = getArguments().getInt("id");
        type = getArguments().getInt("type");
        mRecordResult = Variable.getRecordResult();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);
        initTitleView(view, "上传视频");
        mCoverView = ViewUtils.$(view, R.id.iv_cover);
        mUploadBtn = ViewUtils.$(view, R.id.btn_upload);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first thumbnail is shown. A null or empty array leaves the cover view as it was
        // laid out.
        String[] thumbnail = mRecordResult.getThumbnail();
        if (thumbnail != null && thumbnail.length > 0) {
            ImageLoader.getInstance().displayImage("file://" + thumbnail[0], mCoverView, AppUtils.videoOptions);
        }
        mUploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the chain starts. Every end of the chain, success or
                // failure, dismisses it.
                mDialogFactory.showProgressDialog(getString(R.string.str_loading), true);
                getTokenRequest();
            }
        });
    }

    /**
     * 获取七牛上传token，拿到后开始上传
     */
    private void getTokenRequest() {
        Request request = RequestUtils.getTokenRequest(new LoginParser(), new RequestCallBack<LoginParser>() {
            @Override
            public void onResponseSuccess(LoginParser parser) {
                // Success here does not close the dialog. It stays up through the upload and
                // publish steps.
                uploadVideo(parser.getToken());
            }

            @Override
            public void onResponseError(LoginParser parser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 上传视频到七牛
     */
    private void uploadVideo(String token) {
        // With these values, a file over 512 KB is sent in 256 KB chunks. A 1.2 MB recording goes
        // up as five chunks: four full ones and one of about 200 KB. A 400 KB file goes in a
        // single put.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(Zone.zone1) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The null key lets the storage service name the object, and the real key is read back
        // from the response. The last null leaves the upload options at their defaults.
        uploadManager.put(new File(mRecordResult.getPath()), null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Only a successful response is read for the key. Any other outcome,
                        // including a network failure, ends the chain with a generic toast.
                        if (info.isOK()) {
                            publishVideoRequest(res.optString("key"));
                        } else {
                            mDialogFactory.dissProgressDialog();
                            ToastUtils.$(App.getAppContext().getApplicationContext(), "视频上传失败");
                        }
                    }
                }, null);
    }

    /**
     * 发布到话题或问答；成功后通知详情页刷新并关闭
     */
    private void publishVideoRequest(String key) {
        // The duration is sent as its string form, alongside the target id, the type and the
        // storage key.
        Request<BaseParser> request = RequestUtils.publishVideoRequest(id, type, key, String.valueOf(mRecordResult.getDuration()), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                // The broadcast is sent through the application context before the page finishes,
                // so "upload_suc" receivers hear it even as this page closes.
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent("upload_suc"));
                getActivity().finish();
            }

            @Override
            public void onResponseError(BaseParser parser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
