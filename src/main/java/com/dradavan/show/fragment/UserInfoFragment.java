/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and birthday, read from the
 * shared user info held by Variable. Picking a photo only previews it and remembers the file.
 * Pressing the submit menu item first uploads that file to Qiniu storage, using a token fetched
 * when the view was set up, and then posts the profile fields. Without a new photo, the fields are
 * posted at once. A successful save copies name, sex, birthday and a new avatar URL back into the
 * stored user info and closes the activity; logout clears that shared data and closes it too.
 */
package com.dradavan.show.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.UserBean;
import com.dradavan.show.fragment.base.SupportTitleFragment;
import com.dradavan.show.parser.LoginParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.DateUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.TimeWheelDialog;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人资料页面
 */

public class UserInfoFragment extends SupportTitleFragment implements View.OnClickListener {

    /**
     * Kept as a field because onActivityCreated later looks up the divider lines in it.
     */
    View view = null;
    private ViewGroup mForgetPasswordLayout;
    private EditText mNameView;
    private ImageView mHeadView;
    private RadioGroup mRg;
    private TextView mBirthdayView;
    private TextView mUpdateView;
    /**
     * Holds "1" for the man button and "0" otherwise; seeded from the stored profile, rewritten on
     * every radio change and sent as-is on save.
     */
    private String sex;
    private TimeWheelDialog timeWheelDialog;
    private static final int REQUEST_IMAGE = 2;
    private static final String EXTRA_DATA = "extra_data";
    private Button mLogoutBtn;
    private UserBean bean;
    private String token;// 七牛云TOken
    /**
     * Last photo chosen in the picker; non-null means submit must upload it before saving the
     * profile.
     */
    private File picFile;
    /**
     * Storage key returned by a successful upload; it stays null unless an upload succeeded here,
     * and it is the avatar value sent to the server.
     */
    private String avator;
    /**
     * Full URL built from that key; it is only written into the local user info after the save
     * succeeds.
     */
    private String headUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initTitleView(view, getResources().getString(R.string.str_user_info));
        mForgetPasswordLayout = ViewUtils.$(view, R.id.rl_update_password);
        mNameView = ViewUtils.$(view, R.id.et_nick_name);
        mHeadView = ViewUtils.$(view, R.id.iv_head);
        mRg = ViewUtils.$(view, R.id.rg);
        mBirthdayView = ViewUtils.$(view, R.id.et_birthday);
        mUpdateView = ViewUtils.$(view, R.id.tv_update_head);
        mLogoutBtn = ViewUtils.$(view, R.id.btn_logout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mForgetPasswordLayout.setOnClickListener(this);
        mUpdateView.setOnClickListener(this);
        mBirthdayView.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_man) {//一旦选择，就取消另一个了，相互排斥
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        });
        // Fills the form from the shared user object; every line below dereferences it, so a user
        // must already be logged in.
        bean = Variable.getInstance().getUserInfo();//用户信息
        ImageLoader.getInstance().displayImage(bean.getAvatar(), mHeadView, AppUtils.avatorCircleOptions);
        mNameView.setText(bean.getName());
        // The stored birthday is in seconds, and appending "000" makes milliseconds for
        // stampToDate, e.g. "86400" becomes "86400000".
        mBirthdayView.setText(DateUtils.stampToDate(bean.getBrithday()+"000"));
        // mRg.check below fires the radio listener, which rewrites sex from the checked button, so
        // any stored value other than "1" ends up as "0".
        sex =bean.getSex();
        if (TextUtils.equals(sex, "1")){
            mRg.check(R.id.rb_man);
        }else{
            mRg.check(R.id.rb_female);
        }
        // Started early so that the upload token has usually arrived by the time the user submits
        // a new photo.
        getTokenRequest();
        // For binding type 1, the change-password row and its two dividers are hidden.
        if (bean.getBinding_type()==1) {
            mForgetPasswordLayout.setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mForgetPasswordLayout) {// 忘记密码 点击事件
            JumpUtils.intentToUpdatePasswordPage(getActivity());
        } else if (v == mUpdateView) {// 修改头像 点击事件
            ImgOptions options = new ImgOptions(0, true);
            // The chosen paths come back through onActivityResult under REQUEST_IMAGE.
            startActivityForResult(SelectedPhotoActivity.makeIntent(getActivity(), options), REQUEST_IMAGE);
        } else if (v == mBirthdayView) {// 出生日期选择 点击事件
            // The dialog is built only once and then reused, so reopening it keeps its last
            // position; it is given the birthday view as its target.
            if (timeWheelDialog == null) {
                timeWheelDialog = new TimeWheelDialog(getContext(), mBirthdayView, false);
                String[] split = DateUtils.getNowTime("yyyy-MM-dd").split("-");
                int year = 2021 - Integer.valueOf(split[0]);
                // Month and day become zero-based wheel positions, e.g. month 3 and day 5 give 2
                // and 4.
                int month = Integer.valueOf(split[1]) - 1;
                int day = Integer.valueOf(split[2]) - 1;
                timeWheelDialog.setCurrentPosition(year, month, day);
            }
            if (!timeWheelDialog.isShowing()) {
                timeWheelDialog.show();
            }
        }else if (v==mLogoutBtn){// 退出登录 点击事件
            logoutRequest();
        }
    }

    /**
     * 保存信息提交的数据
     */
    private void updateInfoRequest(){
        // Form values are read when the request is built, so edits made after submit are not sent.
        final String content = mNameView.getText().toString();
        final String birthday = mBirthdayView.getText().toString();
        Request<BaseParser> request = RequestUtils.updateUserInfoRequest(avator, content, sex, birthday, new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser videoParser) {
                mDialogFactory.dissProgressDialog();
                // The local copy is changed only after the server reports success, and stored
                // again, since getUserInfo hands out a fresh copy each time.
                bean.setName(content);
                bean.setSex(sex);
                try {
                    // This reverses the display conversion: dateToStamp yields milliseconds, and
                    // dropping the last three characters gives seconds, e.g. "86400000" becomes
                    // "86400". If parsing throws, birthday and avatar stay unchanged but name and
                    // sex are already updated and the activity still finishes.
                    String time = DateUtils.dateToStamp(birthday);
                    bean.setBrithday(time.substring(0, time.length() - 3));
                    // Without a new photo the stored avatar stays.
                    if (headUrl != null) {
                        bean.setAvatar(headUrl);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Variable.getInstance().saveUserInfo(bean);
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
                // Closes the host activity, so the profile screen ends after a successful save;
                // a reply after the user left has none to close.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            @Override
            public void onResponseError(BaseParser videoParser) {
                mDialogFactory.dissProgressDialog();
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
    /**
     * 获取七牛的Token
     */
    private void getTokenRequest(){
        Request request = RequestUtils.getTokenRequest(new LoginParser(), new RequestCallBack<LoginParser>() {
            @Override
            public void onResponseSuccess(LoginParser videoParser) {
                // Stored for updateLoadPic; until this callback runs, token is null.
                token = videoParser.getToken();
            }

            @Override
            public void onResponseError(LoginParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
    /**
     * 退出登录
     */
    private void logoutRequest(){
        Request<BaseParser> request = RequestUtils.logoutRequest(new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // User data is cleared before finishing, so screens shown afterwards see no
                // logged-in user.
                Variable.getInstance().clearUserData();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onResponseError(BaseParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 获取头像地址
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave picFile and the avatar unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> pathList = data.getStringArrayListExtra(EXTRA_DATA);
            //拿到图片的地址
            for (String path : pathList) {
                //这里就可以通过路径去加载本地图片了
                picFile = new File(path);
                String tempUrl = "file://" + picFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(tempUrl, mHeadView, AppUtils.avatorCircleOptions);
            }
        }
    }

    /**
     * 上传图片到七牛
     */
    private void updateLoadPic(File file) {
        ToastUtils.$(App.getAppContext().getApplicationContext(), "正在上传，请稍后...");
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(Zone.zone1) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // A null key leaves the storage key to the service; the token comes from getTokenRequest,
        // and the trailing null means no extra upload options.
        uploadManager.put(file, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success, the key from the response JSON becomes avator and the
                        // profile save is chained. On failure the progress dialog closes, the user
                        // sees a toast, and no save is made.
                        if (info.isOK()){
                            avator = res.optString("key");
                            headUrl ="http://media.example/"+avator;
                            updateInfoRequest();
                        }else{
                            mDialogFactory.dissProgressDialog();
                            ToastUtils.$(App.getAppContext().getApplicationContext(), "头像上传失败");
                        }

                    }
                }, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the host before inflating the submit menu, so only the submit
        // action shows.
        menu.clear();
        inflater.inflate(R.menu.menu_submit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_submit:
                // The progress dialog is shown before either branch and closes when the save
                // answers or the upload fails.
                mDialogFactory.showProgressDialog(getString(R.string.str_loading), true);
                if (picFile!=null){// 如果有头像修改，先上传七牛云，后提交
                    updateLoadPic(picFile);
                }else{// 如果没有头像上传结果，直接提交数据
                    updateInfoRequest();
                }
                break;
            default:
                break;
        }
        // Returns the base class result even when submit was handled here.
        return super.onOptionsItemSelected(item);
    }
}
