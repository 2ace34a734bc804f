/*
 * Drives the login page, hosted in BaseActivity, by typing into its fields and tapping its
 * buttons, then idling until the page finishes or a toast appears. Checks are made on three
 * things: the toasts, the ACTION_LOGIN broadcasts gathered in mBroadcasts, and what the server
 * answers through post for the logged-in user. Each test that counts logins calls listenForLogin
 * before its first tap. Empty fields and a wrong password must keep the page open. In the last
 * test, leaveBeforeReply receives the controller, the request path and the tapping action, so the
 * screen is left before that reply arrives.
 */
package com.dradavan.show.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ForgetPasswordFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.RegFragment;
import com.dradavan.show.utils.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login with phone and password, and through the third-party sign-in; both announce the login. */
public class LoginTest extends ScreenTestBase {

    /**
     * Actions heard by the receivers that listenForLogin registers. JUnit makes a new test
     * instance for each method, so the list starts empty in every test and its size counts the
     * logins announced within that test.
     */
    private final List<String> mBroadcasts = new ArrayList<>();

    /**
     * Each call adds another receiver to the application's LocalBroadcastManager, and every
     * receiver records each broadcast it hears. Call it once per test, before the tap that logs
     * in, or each login is counted more than once.
     */
    private void listenForLogin() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent.getAction());
            }
        }, new IntentFilter("ACTION_LOGIN"));
    }

    /**
     * Sets the field's text directly, without key events; the cast throws if the id names a view
     * that is not an EditText.
     */
    private static void type(BaseActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginSavesTokenAndBroadcasts() throws Exception {
        listenForLogin();
        BaseActivity activity = open(LoginFragment.class, null);
        type(activity, R.id.et_user_name, "13800000000");
        type(activity, R.id.et_password, "123456");
        activity.findViewById(R.id.btn_login).performClick();
        // The page closes itself only after a successful reply, so idleUntil keeps pumping the
        // looper until isFinishing turns true; the toast and broadcast checks come after that.
        idleUntil("login", activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A one-element list prints as [ACTION_LOGIN], so exactly one login broadcast arrived.
        assertEquals("[ACTION_LOGIN]", mBroadcasts.toString());
        // The saved token is checked through the server: the userInfo request must answer code 200
        // with the account's name.
        JSONObject me = post("userInfo");
        assertEquals("200", me.getString("code"));
        assertEquals("小健", me.getJSONObject("data").getString("name"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnScreen() {
        BaseActivity activity = open(LoginFragment.class, null);
        // With a field empty, the tip toast appears at once on the tap, so it is read without
        // idling; the count of 2 shows no other toast came in between.
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号或平台账号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_user_name, "13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        // A wrong password goes to the server, so the test waits for a third toast instead of
        // reading the latest one at once; the page stays open and Variable still reports logged
        // out.
        type(activity, R.id.et_password, "999999");
        activity.findViewById(R.id.btn_login).performClick();
        idleUntil("error tips", () -> ShadowToast.shownToastCount() == 3);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(Variable.getInstance().isLogin());

        // Each link starts a new BaseActivity whose key_fragment_type extra holds the class name
        // of the fragment to host.
        activity.findViewById(R.id.tv_reg).performClick();
        assertEquals(RegFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));
        activity.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(ForgetPasswordFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));
    }

    @Test
    public void thirdPartyLoginPerPlatformSavesTokenAndBroadcasts() throws Exception {
        listenForLogin();
        // views and names are parallel arrays: tapping views[i] must produce a user whose name
        // starts with names[i].
        int[] views = {R.id.tv_qq, R.id.tv_weibo, R.id.tv_wechat};
        String[] names = {"QQ用户", "微博用户", "微信用户"};
        for (int i = 0; i < views.length; i++) {
            // Clearing the stored user makes each round start logged out. The receiver from
            // listenForLogin stays registered across rounds, so the broadcast count grows by one
            // per round and equals i + 1.
            Variable.getInstance().clearUserData();
            BaseActivity activity = open(LoginFragment.class, null);
            activity.findViewById(views[i]).performClick();
            idleUntil("third-party login", activity::isFinishing);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, mBroadcasts.size());
            JSONObject me = post("userInfo").getJSONObject("data");
            assertTrue(me.toString(), me.getString("name").startsWith(names[i]));
            // Every platform must report binding_type 1 for the new user.
            assertEquals(1, me.getInt("binding_type"));
        }
    }

    @Test
    public void leavingBeforeTheLoginReplyFinishesNothing() {
        // controller returns the ActivityController rather than the activity, so the lifecycle can
        // be driven while the request is in flight.
        ActivityController<BaseActivity> screen = controller(LoginFragment.class);
        type(screen.get(), R.id.et_user_name, "13800000000");
        type(screen.get(), R.id.et_password, "123456");
        // The fields are filled in before the tap, so the tap sends the login request and its
        // reply comes after the screen is left.
        leaveBeforeReply(screen, "login", () -> screen.get().findViewById(R.id.btn_login).performClick());
        ActivityController<BaseActivity> third = controller(LoginFragment.class);
        leaveBeforeReply(third, "thirdLogin", () -> {
            third.get().findViewById(R.id.tv_qq).performClick();
            // only up to the sign-in answer, which sends the request, so its reply comes after the leave
            while (ShadowDialog.getLatestDialog() == null && !shadowOf(third.get().getMainLooper()).isIdle()) {
                // Runs one main-looper task at a time and stops as soon as a dialog exists or
                // nothing is left; a full idle would run past the point where the request is sent.
                shadowOf(third.get().getMainLooper()).runOneTask();
            }
        });
    }
}
