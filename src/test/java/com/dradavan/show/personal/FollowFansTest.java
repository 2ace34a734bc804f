/*
 * Tests the 我的关注 and 我的粉丝 lists against the server's follow data. uuids turns a server follow page
 * into a space-separated uuid string, so list actions can be checked on the server itself. The
 * cancel tests confirm or decline the dialog, then check that the rows that moved up act for their
 * own person. The reload tests use pressOk and sent to force an order: a reload reply waits on the
 * main looper, then idling runs the dialog listener, delivers the reload and sends the cancel,
 * whose later reply must not remove anything from the reloaded rows. The last test makes both list
 * requests fail.
 */
package com.dradavan.show.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.FansFragment;
import com.dradavan.show.fragment.FollowFragment;

import org.json.JSONArray;
import org.junit.Test;

import java.util.List;

/** 我的关注 and 我的粉丝: the lists of the server's follows, follow back, cancel after the confirm dialog, open the person. */
public class FollowFansTest extends PersonalTestBase {

    /**
     * Returns the uuids in server order joined by single spaces. trim drops the last space, and an
     * empty array gives an empty string.
     */
    private static String uuids(JSONArray rows) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            s.append(rows.getJSONObject(i).getString("uuid")).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void followListCancelsOnlyAfterConfirmAndOpensThePerson() throws Exception {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_follow);
        assertTrue(texts(activity).contains("我的关注"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        // ME follows three people, u105, u103 and u101, and row 0 (刘洋) is u105.
        idleUntil("follows", () -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(list, 0)).containsAll(List.of("刘洋", "已关注")));

        row(list, 0).findViewById(R.id.tv_follow).performClick();
        // Pressing 取消 must leave both the server and the list unchanged, so both are checked at
        // once without waiting.
        confirm("您确定要取消关注吗？", false);
        assertEquals("u105 u103 u101", uuids(post("follow", "page", "1").getJSONArray("data")));
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.tv_follow).performClick();
        confirm("您确定要取消关注吗？", true);
        idleUntil("row removed", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("u103 u101", uuids(post("follow", "page", "1").getJSONArray("data")));

        // the rows that moved up act for their own person
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        // After u105 went, row 0 is u103. Cancelling it leaves u101, which shows the moved row
        // used its own person and not a stale position.
        confirm("您确定要取消关注吗？", true);
        idleUntil("second row removed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("u101", uuids(post("follow", "page", "1").getJSONArray("data")));
        // The one remaining row, u101, opens ExpertFragment with that uuid.
        row(list, 0).performClick();
        Intent expert = nextStarted(activity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u101", expert.getStringExtra("expert_id"));
    }

    @Test
    public void fansListFollowsBackAndOpensThePerson() throws Exception {
        loginAs(ME);
        BaseActivity activity = fromMine(R.id.tv_fans);
        assertTrue(texts(activity).contains("我的粉丝"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        idleUntil("fans", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).containsAll(List.of("阿Ray", "未关注")));

        row(list, 0).findViewById(R.id.tv_follow).performClick();
        // Following back asks for no confirm; the test waits for the row's label to change from
        // 未关注 to 已关注.
        idleUntil("followed back", () -> texts(row(list, 0)).contains("已关注"));
        // The trailing space in "u202 " makes sure the first uuid is exactly u202 and that more
        // follows come after it.
        assertTrue(uuids(post("follow", "page", "1").getJSONArray("data")).startsWith("u202 "));

        row(list, 0).performClick();
        assertEquals("u202", nextStarted(activity).getStringExtra("expert_id"));
    }

    @Test
    public void cancelAfterAReloadLeavesTheReloadedFans() throws Exception {
        // Each pass registers a new phone with the SMS code the server issued and follows u202.
        // The new accounts then show up in the fans list of 13900000000.
        for (String phone : new String[]{"13700000001", "13700000002"}) {
            post("getCode", "phone", phone);
            post("reg", "phone", phone, "code", sServer.smsCode(phone), "password", "123456");
            loginAs(phone);
            post("addFollow", "uuid", "u202");
        }
        loginAs("13900000000");
        BaseActivity activity = open(FansFragment.class, null);
        FansFragment page = fragment(activity, FansFragment.class);
        RecyclerView list = list(activity.getWindow().getDecorView());
        idleUntil("fans", () -> texts(list).contains("用户0002"));
        // The last row is 用户0002, who gets followed back here and cancelled below.
        int last = list.getAdapter().getItemCount() - 1;
        row(list, last).findViewById(R.id.tv_follow).performClick();
        idleUntil("followed back", () -> texts(row(list, last)).contains("已关注"));

        // 用户0001 leaves; after the confirm a reload answers before the cancel of 用户0002 does
        loginAs("13700000001");
        // A second addFollow of u202 by 用户0001 makes that account leave the fans list, as the
        // reload below shows.
        post("addFollow", "uuid", "u202");
        loginAs("13900000000");
        row(list, last).findViewById(R.id.tv_follow).performClick();
        // pressOk does not idle, so the dialog's listener, which sends the cancel, has not run
        // yet.
        pressOk();
        // The reload is sent first, and the test waits until its reply is queued on the main
        // looper but not yet delivered.
        sent(1, page::onRefreshData);
        // Idling now delivers the reload and runs the confirm listener. The listener sends the
        // cancel, and the test waits until that reply is queued too.
        sent(1, PersonalTestBase::idle);
        // last rows means one fewer than before, since 用户0001 is gone. Because the cancel reply
        // removed nothing, 用户0002 still stands at last - 1.
        idleUntil("reloaded", () -> list.getAdapter().getItemCount() == last);
        assertTrue(texts(row(list, last - 1)).contains("用户0002"));
    }

    @Test
    public void followCancelAfterAReloadLeavesTheReloadedRows() throws Exception {
        loginAs("13900000000"); // follows 张明远 and 小健
        BaseActivity activity = open(FollowFragment.class, null);
        RecyclerView list = list(activity.getWindow().getDecorView());
        idleUntil("follows", () -> list.getAdapter().getItemCount() == 2);
        // Row 1 is 小健, whose cancel is confirmed below.
        row(list, 1).findViewById(R.id.tv_follow).performClick();
        pressOk();
        // 张明远 is let go elsewhere; after the confirm a reload answers before the cancel of 小健 does
        post("addFollow", "uuid", "u101");
        // The same forced order as in the fans test: the reload reply is queued before the cancel
        // request is even sent.
        sent(1, fragment(activity, FollowFragment.class)::onRefreshData);
        sent(1, PersonalTestBase::idle);
        // The reload was answered before the cancel reached the server, so 小健 is still in it. The
        // cancel reply must leave that single reloaded row in place.
        idleUntil("reloaded", () -> list.getAdapter().getItemCount() == 1 && texts(list).contains("小健"));
    }

    @Test
    public void failedListsStopTheSpinner() {
        loginAs(ME);
        stopsWhenFailing(FansFragment.class, "fans");
        stopsWhenFailing(FollowFragment.class, "follow");
    }
}
