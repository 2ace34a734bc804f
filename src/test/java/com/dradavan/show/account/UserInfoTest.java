/*
 * Tests the personal-centre tab of MainActivity and the user info page it opens. This covers
 * loading the profile into the tab, each row opening its hosted fragment, and editing name, sex,
 * birthday and avatar. It also covers the password row hidden for third-party accounts, logout, a
 * refused save, a failed upload and leaving before a reply. openUserInfo waits for the tab to show
 * the server's name and for the page's token to be set. It keeps the page's controller in sScreen
 * so leaveBeforeReply can drive its lifecycle. Results are checked both against the server through
 * post and against the profile Variable stores.
 */
package com.dradavan.show.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.bean.UserBean;
import com.dradavan.show.fragment.CommentsFragment;
import com.dradavan.show.fragment.FansFragment;
import com.dradavan.show.fragment.FavFragment;
import com.dradavan.show.fragment.FollowFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.MyMessageFragment;
import com.dradavan.show.fragment.MyQAFragment;
import com.dradavan.show.fragment.PersonalVideoFragment;
import com.dradavan.show.fragment.SettingFragment;
import com.dradavan.show.fragment.UserInfoFragment;
import com.dradavan.show.fragment.ApplyFragment;
import com.dradavan.show.fragment.AskFragment;
import com.dradavan.show.utils.Variable;
import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The personal centre tab and the user info page behind it: profile load, edits, avatar upload, logout. */
public class UserInfoTest extends ScreenTestBase {

    /** The controller of the user info page openUserInfo opened last. */
    private static ActivityController<BaseActivity> sScreen;

    /** MainActivity on its "我的" tab. */
    static MainActivity openMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(4).performClick();
        // The tap on the fifth child of ll_tabs switches tabs; idling lets that finish before
        // callers look up the tab's views.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** The user info page as the personal centre opens it, once the centre has loaded the profile. */
    private static BaseActivity openUserInfo() throws Exception {
        // The expected name comes from the server first, so the wait below knows what the loaded
        // tab must show.
        String name = post("userInfo").getJSONObject("data").getString("name");
        MainActivity main = openMine();
        idleUntil("profile", () -> name.equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        main.findViewById(R.id.ll_user).performClick();
        // setup() runs the activity through create, start and resume; the controller is kept in
        // sScreen for leaveBeforeReply.
        sScreen = Robolectric.buildActivity(BaseActivity.class, nextStarted(main)).setup();
        BaseActivity activity = sScreen.get();
        UserInfoFragment fragment = fragment(activity, UserInfoFragment.class);
        // The wait reads the fragment's private field named token by reflection, so renaming that
        // field breaks it; saving with a photo needs the value set first.
        idleUntil("upload token", () -> ReflectionHelpers.getField(fragment, "token") != null);
        return activity;
    }

    private static String fragmentOf(Intent intent) {
        return intent.getStringExtra("key_fragment_type");
    }

    @Test
    public void personalCentreLoadsProfileAndOpensRows() throws Exception {
        // While logged out, the name shows the login prompt and the user row leads to login, but
        // settings opens without login.
        MainActivity out = openMine();
        assertEquals("点击登录", ((TextView) out.findViewById(R.id.tv_name)).getText().toString());
        out.findViewById(R.id.ll_user).performClick();
        assertEquals(LoginFragment.class.getName(), fragmentOf(nextStarted(out)));
        out.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingFragment.class.getName(), fragmentOf(nextStarted(out)));

        loginAs("13900000000");
        String name = post("userInfo").getJSONObject("data").getString("name");
        MainActivity main = openMine();
        idleUntil("profile", () -> texts(main).contains(name));
        // The loaded profile is also stored in Variable, which other pages read.
        assertEquals(name, Variable.getInstance().getUserInfo().getName());
        // rows and pages are parallel arrays. Each tap's started intent must name pages[i], so a
        // row added to one array must be added to the other at the same index.
        int[] rows = {R.id.ll_user, R.id.tv_video, R.id.tv_fav, R.id.tv_follow, R.id.tv_fans, R.id.tv_comments,
                R.id.tv_ask, R.id.tv_apply, R.id.tv_qa, R.id.tv_message, R.id.tv_setting};
        Class<?>[] pages = {UserInfoFragment.class, PersonalVideoFragment.class, FavFragment.class, FollowFragment.class,
                FansFragment.class, CommentsFragment.class, AskFragment.class, ApplyFragment.class, MyQAFragment.class,
                MyMessageFragment.class, SettingFragment.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), fragmentOf(nextStarted(main)));
        }
    }

    @Test
    public void editsProfileWithNewAvatar() throws Exception {
        loginAs("13800000000");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File png = new File(pictures, "me.png");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback; the
        // 4×4 PNG gives the photo picker one file to list.
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        BaseActivity activity = openUserInfo();

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("健康达人");
        activity.findViewById(R.id.rb_female).performClick();
        activity.findViewById(R.id.et_birthday).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        NumberPicker year = wheel.findViewById(R.id.np_year);
        // The year picker's value is an index into its displayed strings, so the index of "1995"
        // is found with indexOf. Month and day are set as 6 and 15 directly, giving 1995-06-15
        // once confirmed.
        year.setValue(Arrays.asList(year.getDisplayedValues()).indexOf("1995"));
        ((NumberPicker) wheel.findViewById(R.id.np_month)).setValue(6);
        ((NumberPicker) wheel.findViewById(R.id.np_day)).setValue(15);
        wheel.findViewById(R.id.tv_sure).performClick();
        assertEquals("1995-06-15", ((TextView) activity.findViewById(R.id.et_birthday)).getText().toString());

        activity.findViewById(R.id.tv_update_head).performClick();
        Intent pick = nextStarted(activity);
        // The picker is built from the intent the page started and its first list row is clicked.
        // Its result code and intent are then handed back through receiveResult, as if the picker
        // had returned.
        Activity picker = Robolectric.buildActivity(SelectedPhotoActivity.class, pick).setup().get();
        ListView list = findList(picker.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Submit is a menu action; the page finishes after the server accepts the save.
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        idleUntil("saved", activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        JSONObject me = post("userInfo").getJSONObject("data");
        // The server stores the birthday as seconds since the epoch, as text. This is midnight of
        // 1995-06-15 in the JVM's default time zone, in milliseconds, divided by 1000.
        String seconds = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("1995-06-15").getTime() / 1000);
        assertEquals("健康达人", me.getString("name"));
        // The female button is saved as sex 0; the man button gives 1 in the next test.
        assertEquals("0", me.getString("sex"));
        assertEquals(seconds, me.getString("brithday"));
        String avatar = me.getString("avatar");
        // The avatar URL is fetched and compared byte for byte with the PNG written above, so the
        // uploaded file is the picked one.
        assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(avatar).openStream().readAllBytes());
        UserBean stored = Variable.getInstance().getUserInfo();
        assertEquals("健康达人", stored.getName());
        assertEquals("0", stored.getSex());
        assertEquals(seconds, stored.getBrithday());
        assertEquals(avatar, stored.getAvatar());
    }

    @Test
    public void savingWithoutNewPhotoKeepsStoredAvatar() throws Exception {
        loginAs("13900000000");
        BaseActivity activity = openUserInfo();
        String avatar = Variable.getInstance().getUserInfo().getAvatar();
        assertNotNull(avatar);
        activity.findViewById(R.id.tv_update_head).performClick();
        // A cancelled picker result brings no new photo, so the save must keep the avatar the
        // profile already had, both in Variable and on the server.
        shadowOf(activity).receiveResult(nextStarted(activity), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.rb_man).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        idleUntil("saved", activity::isFinishing);

        UserBean stored = Variable.getInstance().getUserInfo();
        assertEquals("1", stored.getSex());
        assertEquals(avatar, stored.getAvatar());
        JSONObject me = post("userInfo").getJSONObject("data");
        assertEquals("1", me.getString("sex"));
        assertEquals(avatar, me.getString("avatar"));
    }

    @Test
    public void thirdPartyAccountHasNoPasswordRow() throws Exception {
        // Logs in through the thirdLogin endpoint by post and saves the returned token in
        // Variable, without the UI.
        Variable.getInstance().saveToken(post("thirdLogin", "type", "1", "openId", "qq-1").getJSONObject("data").getString("token"));
        BaseActivity activity = openUserInfo();
        // For such an account, both the password row and its divider line are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_update_password).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line1).getVisibility());
    }

    @Test
    public void logsOut() throws Exception {
        // loginAs returns the token, so after logout the server can be asked with it directly; it
        // must then answer 401.
        String token = loginAs("13800000000");
        BaseActivity activity = openUserInfo();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_update_password).getVisibility());
        activity.findViewById(R.id.btn_logout).performClick();
        idleUntil("logged out", activity::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(Variable.getInstance().isLogin());
        assertNull(Variable.getInstance().getUserInfo());
        assertEquals("401", post("userInfo", "token", token).getString("code"));
    }

    @Test
    public void refusedSaveOrFailedUploadClosesTheProgressDialog() throws Exception {
        loginAs("13900000000");
        BaseActivity activity = openUserInfo();
        // With updateUserInfo in sServer.failing, the server refuses the save, and the page shows
        // the FAILED text as a toast.
        sServer.failing.add("updateUserInfo");
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        idleUntil("refused", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the save must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a picked photo that is gone by the time of the upload
        ReflectionHelpers.setField(fragment(activity, UserInfoFragment.class), "picFile", new File("gone.png"));
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        idleUntil("upload failed", () -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed upload keeps the page open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheSaveOrLogoutReplyKeepsItsResult() throws Exception {
        loginAs("13800000000");
        BaseActivity activity = openUserInfo();
        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("离开前保存");
        // The save's reply arrives after the screen is left, yet Variable then holds the new name,
        // so the reply still updates the stored profile.
        leaveBeforeReply(sScreen, "updateUserInfo", () -> shadowOf(activity).clickMenuItem(R.id.action_submit));
        assertEquals("离开前保存", Variable.getInstance().getUserInfo().getName());
        // openUserInfo replaces sScreen with the new page's controller, which the logout leave
        // then drives.
        BaseActivity again = openUserInfo();
        leaveBeforeReply(sScreen, "logout", () -> again.findViewById(R.id.btn_logout).performClick());
        assertFalse(Variable.getInstance().isLogin());
    }

    /**
     * Searches the view tree depth first, in child order, and returns the first ListView found, or
     * null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
