/*
 * Tests the settings page and the pages its rows open. Most rows go through follow: click, read
 * the next started intent's key_fragment_type, then build a BaseActivity from that intent. The
 * user-info and feedback rows lead to the login page while logged out and to their own page once
 * logged in, and the same settings screen is reused across the login. Intents that leave the app
 * are checked directly. The update dialog's positive button starts a view intent for the download.
 * The rating row shows a tip until a market activity is registered with the shadow package
 * manager.
 */
package com.dradavan.show.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.FeedbackFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.SettingFragment;
import com.dradavan.show.fragment.UserInfoFragment;
import com.dradavan.show.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page: user info or login, feedback, web pages, client update and rating the app. */
public class SettingTest extends ScreenTestBase {

    /** Follows the screen a click started. */
    private static BaseActivity follow(BaseActivity from, int id, Class<?> expected) {
        from.findViewById(id).performClick();
        // If the click opened a different fragment, the assertion fails before anything is built,
        // so a returned screen is always the expected page.
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getStringExtra("key_fragment_type"));
        return Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
    }

    @Test
    public void loginFromSettingsThenOpensUserInfo() {
        // The flow starts from the personal centre, so its MainActivity is alive to hear the
        // login; settings is opened from its tv_setting row.
        MainActivity main = UserInfoTest.openMine();
        main.findViewById(R.id.tv_setting).performClick();
        BaseActivity setting = Robolectric.buildActivity(BaseActivity.class, nextStarted(main)).setup().get();
        // While logged out, the user-info row leads to the login page.
        BaseActivity login = follow(setting, R.id.ll_user_info, LoginFragment.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil("login", login::isFinishing);
        // the personal centre below hears of the login and loads the profile the user info page reads
        idleUntil("profile", () -> "小健".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        // Once logged in, the same settings screen opens the user info page, and its nickname
        // field shows the profile name the centre loaded.
        BaseActivity info = follow(setting, R.id.ll_user_info, UserInfoFragment.class);
        assertEquals("小健", ((EditText) info.findViewById(R.id.et_nick_name)).getText().toString());
    }

    @Test
    public void feedbackBehindLoginGateReachesServer() {
        BaseActivity setting = open(SettingFragment.class, null);
        // While logged out, feedback also leads to login. loginAs then logs in outside the UI, and
        // the same row opens feedback, so the row checks login at tap time.
        follow(setting, R.id.ll_feedback, LoginFragment.class);

        loginAs("13900000000");
        BaseActivity feedback = follow(setting, R.id.ll_feedback, FeedbackFragment.class);
        // Empty content is refused with a tip before anything is sent.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        idleUntil("sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void functionAndProtocolPages() {
        BaseActivity setting = open(SettingFragment.class, null);
        // Both rows open WebFragment; the title text and the URL the WebView loaded last tell the
        // two pages apart.
        BaseActivity function = follow(setting, R.id.ll_function, WebFragment.class);
        assertTrue(texts(function).contains("功能介绍"));
        WebView web = function.findViewById(R.id.web_view);
        assertEquals("https://api.sample-app.example/view/statement.html", shadowOf(web).getLastLoadedUrl());
        BaseActivity protocol = follow(setting, R.id.ll_protocol, WebFragment.class);
        assertTrue(texts(protocol).contains("用户协议"));
        assertEquals("https://api.sample-app.example/view/agreement.html", shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void clientUpdateOffersServersVersion() {
        BaseActivity setting = open(SettingFragment.class, null);
        setting.findViewById(R.id.ll_client_update).performClick();
        // The dialog appears only once the server has answered, so the test idles until the shadow
        // reports one.
        idleUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's work before nextStarted is read.
        shadowOf(setting.getMainLooper()).idle();
        Intent download = nextStarted(setting);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address must be for the same version the dialog title named.
        assertEquals("http://media.example/show-1.1.0.apk", download.getDataString());
    }

    @Test
    public void rateOpensMarketOrTellsThereIsNone() {
        BaseActivity setting = open(SettingFragment.class, null);
        // With no activity able to handle the market intent, the row shows a tip and starts
        // nothing.
        setting.findViewById(R.id.ll_point).performClick();
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dradavan.show"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "market.app";
        store.activityInfo.name = "market.app.Details";
        // Registering a ResolveInfo for exactly this intent lets the package manager resolve it,
        // so the same tap now starts it; the assertion compares the data strings.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(market, store);
        setting.findViewById(R.id.ll_point).performClick();
        assertEquals(market.getDataString(), nextStarted(setting).getDataString());
    }
}
