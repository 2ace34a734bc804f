/*
 * Tests three pages hosted in BaseActivity: registration, forgotten-password reset and password
 * change. All three use the same field ids (et_user_name, et_user_code, et_password) and the same
 * submit button id, but each shows its own tips. SMS codes are read from the test server through
 * sServer.smsCode once the send has been answered. Results are confirmed by logging in through
 * post with the new password. The send control's countdown is checked by advancing the main
 * looper's clock with idleFor, including across a stop and restart. Other tests leave a screen
 * between a tap and its reply, or tap with fields empty to see the tips in order.
 */
package com.dradavan.show.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ForgetPasswordFragment;
import com.dradavan.show.fragment.RegFragment;
import com.dradavan.show.fragment.UpdatePasswordFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Registration with an SMS code and its countdown, password reset and password change, each with its empty-field checks. */
public class PasswordTest extends ScreenTestBase {

    /**
     * Sets the field's text directly; the cast fails if the id is not an EditText.
     */
    private static void type(BaseActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(BaseActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Sends the SMS code for the phone and types what the server sent, as the user reads it from the SMS. */
    private static void sendAndTypeCode(BaseActivity activity, String phone) {
        type(activity, R.id.et_user_name, phone);
        click(activity, R.id.tv_send_code);
        // Waiting for the sent toast means the code request has been answered before smsCode reads
        // the code held for this phone; reading it earlier could find none.
        idleUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.et_user_code, sServer.smsCode(phone));
    }

    /**
     * Logs in through post, bypassing the UI, and returns only the code field as text. For
     * example, it gives 200 for the right password and 400 for a wrong one, as
     * changesPasswordOfLoggedInUser expects.
     */
    private static String login(String phone, String password) throws Exception {
        return post("login", "phone", phone, "password", password).getString("code");
    }

    /** A new screen of the page with the fields typed in (id, text pairs), left after the tap and before the reply to the path. */
    private static void leaveAfterTap(Class<? extends Fragment> page, int button, String path, Object... fields) {
        ActivityController<BaseActivity> screen = controller(page);
        // fields alternates id and text, so its length must be even, with an Integer at each even
        // index and a String after it, or the casts throw. For example, (R.id.et_user_name,
        // "12345") fills one field.
        for (int i = 0; i < fields.length; i += 2) {
            type(screen.get(), (Integer) fields[i], (String) fields[i + 1]);
        }
        // The fields are typed before the tap, so the tap sends the request for that path with the
        // fields set.
        leaveBeforeReply(screen, path, () -> click(screen.get(), button));
    }

    @Test
    public void registersWithSmsCode() throws Exception {
        BaseActivity activity = open(RegFragment.class, null);
        sendAndTypeCode(activity, "13700000001");
        type(activity, R.id.et_password, "abcdef");
        click(activity, R.id.btn_login);
        idleUntil("registered", activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A login with the new password through post answering 200 shows the account was created
        // on the server.
        assertEquals("200", login("13700000001", "abcdef"));
    }

    @Test
    public void codeCountdownRunsSixtySecondsAndStopsOnError() {
        BaseActivity activity = open(RegFragment.class, null);
        TextView send = activity.findViewById(R.id.tv_send_code);
        type(activity, R.id.et_user_name, "13700000002");
        click(activity, R.id.tv_send_code);
        // One simulated second after the tap shows 59s, and 58 more reach 1s. Two more pass zero,
        // which restores the initial label and enables the control, so the countdown runs sixty
        // seconds from the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重发 (59s)", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("重发 (1s)", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // a number the server refuses stops the countdown at once
        type(activity, R.id.et_user_name, "12345");
        click(activity, R.id.tv_send_code);
        idleUntil("refused", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        // Three more simulated seconds leave the initial label in place and the control enabled,
        // so the error cancelled the countdown started by the tap instead of leaving it ticking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void codeControlLocksAtTapAndCountsOnAfterReturn() {
        // The same checks run on both pages that have a send control.
        for (Class<? extends Fragment> page : Arrays.asList(RegFragment.class, ForgetPasswordFragment.class)) {
            ActivityController<BaseActivity> screen = controller(page);
            TextView send = screen.get().findViewById(R.id.tv_send_code);
            type(screen.get(), R.id.et_user_name, "13700000004");
            click(screen.get(), R.id.tv_send_code);
            // The control is disabled before any idling, so it locks at the tap itself and not
            // when the reply arrives.
            assertFalse(send.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // After five seconds the activity is stopped and restarted. The label must read 55s
            // (60 − 5), so the count follows the time that passed while stopped, and one more
            // second still ticks it down to 54s.
            screen.pause().stop().restart().resume();
            assertEquals("重发 (55s)", send.getText().toString());
            assertFalse(send.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("重发 (54s)", send.getText().toString());
            // Destroying the screen ends this round before the same phone is used on the next
            // page.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void leavingBeforeTheReplyFinishesNothing() throws Exception {
        String phone = "13700000003";
        for (Class<? extends Fragment> page : Arrays.asList(RegFragment.class, ForgetPasswordFragment.class)) {
            // the server refuses the number, so the code request answers with an error
            leaveAfterTap(page, R.id.tv_send_code, "getCode", R.id.et_user_name, "12345");
            // A direct code request for the phone gives the server a code, which smsCode then
            // returns for the submit screen's fields.
            post("getCode", "phone", phone);
            // The submit path depends on the page: reg for registration, forgetPassword for the
            // reset page.
            leaveAfterTap(page, R.id.btn_login, page == RegFragment.class ? "reg" : "forgetPassword",
                    R.id.et_user_name, phone, R.id.et_user_code, sServer.smsCode(phone), R.id.et_password, "123456");
        }
        // The change below sends 123456 as the old password, the one the left-early register and
        // reset rounds submitted. The final login with 234567 answering 200 therefore shows those
        // requests, and the update itself, took effect after their screens were left.
        loginAs(phone);
        leaveAfterTap(UpdatePasswordFragment.class, R.id.btn_login, "updatePassword",
                R.id.et_user_name, "123456", R.id.et_user_code, "234567", R.id.et_password, "234567");
        assertEquals("200", login(phone, "234567"));
    }

    @Test
    public void emptyFieldsAreCheckedBeforeAnyRequest() {
        BaseActivity reg = open(RegFragment.class, null);
        // With no phone typed, the send tap shows a tip and the label keeps its initial text, so
        // no countdown started.
        click(reg, R.id.tv_send_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((TextView) reg.findViewById(R.id.tv_send_code)).getText().toString());
        String[] regTips = {"请输入手机号码", "请输入手机验证码", "请输入密码"};
        int[] regFields = {R.id.et_user_name, R.id.et_user_code, R.id.et_password};
        // Each pass taps submit, expects the tip for the first field still empty, then fills that
        // field with x so the next tap reaches the next check. The tips thus come in the order the
        // page checks its fields.
        for (int i = 0; i < regTips.length; i++) {
            click(reg, R.id.btn_login);
            assertEquals(regTips[i], ShadowToast.getTextOfLatestToast());
            type(reg, regFields[i], "x");
        }
        // The reset page checks its fields in the same order and with the same tips as
        // registration, so regTips and regFields are reused.
        BaseActivity forget = open(ForgetPasswordFragment.class, null);
        click(forget, R.id.tv_send_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < regTips.length; i++) {
            click(forget, R.id.btn_login);
            assertEquals(regTips[i], ShadowToast.getTextOfLatestToast());
            type(forget, regFields[i], "x");
        }
        BaseActivity update = open(UpdatePasswordFragment.class, null);
        String[] updateTips = {"请输入旧密码", "请输入新密码", "请再次输入新密码"};
        // The change page uses the same three ids, here for the old password, the new one and the
        // new one repeated.
        int[] updateFields = {R.id.et_user_name, R.id.et_user_code, R.id.et_password};
        for (int i = 0; i < updateTips.length; i++) {
            click(update, R.id.btn_login);
            assertEquals(updateTips[i], ShadowToast.getTextOfLatestToast());
            type(update, updateFields[i], "x");
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The 11 toasts are the two send-code tips plus three submit tips on each of the three
        // pages (2 + 9). Idling first lets any queued toast show, so the exact count also shows no
        // reply added one.
        assertEquals(11, ShadowToast.shownToastCount());
        assertFalse(reg.isFinishing() || forget.isFinishing() || update.isFinishing());
    }

    @Test
    public void resetsForgottenPassword() throws Exception {
        BaseActivity activity = open(ForgetPasswordFragment.class, null);
        sendAndTypeCode(activity, "13900000000");
        type(activity, R.id.et_password, "654321");
        click(activity, R.id.btn_login);
        idleUntil("reset", activity::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The server now accepts the reset password for that phone.
        assertEquals("200", login("13900000000", "654321"));
    }

    @Test
    public void changesPasswordOfLoggedInUser() throws Exception {
        // The old password goes into et_user_name, and the new one into et_user_code and
        // et_password.
        loginAs("13800000000");
        BaseActivity activity = open(UpdatePasswordFragment.class, null);
        type(activity, R.id.et_user_name, "123456");
        type(activity, R.id.et_user_code, "234567");
        type(activity, R.id.et_password, "234567");
        click(activity, R.id.btn_login);
        idleUntil("changed", activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("200", login("13800000000", "234567"));
        // The old password is now refused with 400.
        assertEquals("400", login("13800000000", "123456"));
    }
}
