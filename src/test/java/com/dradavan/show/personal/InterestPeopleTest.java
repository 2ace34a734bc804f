/*
 * Tests 感兴趣的人, the experts the user does not follow yet. A guest tapping follow is sent to the
 * login page first. As ME, following flips a row's label, and a confirmed cancel removes the row,
 * with the server checked through follows. A reload test sends a reload before a cancel, using
 * pressOk and sent, and checks that the cancel's later reply leaves the reloaded rows alone. The
 * failing test runs as a guest.
 */
package com.dradavan.show.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.InterestPeopleFragment;
import com.dradavan.show.fragment.LoginFragment;

import org.junit.Test;

import java.util.List;

/** 感兴趣的人: experts not yet followed; follow (login first), cancel after the confirm dialog, open the person. */
public class InterestPeopleTest extends PersonalTestBase {

    /**
     * The uuid is matched inside the follow page's JSON text with its quotes, so u10 would not
     * match u102.
     */
    private static boolean follows(String uuid) throws Exception {
        return post("follow", "page", "1").getJSONArray("data").toString().contains("\"" + uuid + "\"");
    }

    @Test
    public void followsAfterLoginAndCancelsAfterConfirm() throws Exception {
        BaseActivity guest = open(InterestPeopleFragment.class, null);
        RecyclerView all = list(guest.getWindow().getDecorView());
        // With no login, all 9 experts are listed.
        idleUntil("all experts", () -> all.getAdapter().getItemCount() == 9);
        row(all, 0).findViewById(R.id.tv_follow).performClick();
        assertEquals(LoginFragment.class.getName(), nextStarted(guest).getStringExtra("key_fragment_type"));

        loginAs(ME); // follows u101, u103, u105
        BaseActivity activity = open(InterestPeopleFragment.class, null);
        assertTrue(texts(activity).contains("感兴趣的人"));
        RecyclerView list = list(activity.getWindow().getDecorView());
        // The 3 followed experts are left out, so 9 - 3 = 6 rows.
        idleUntil("experts not followed", () -> list.getAdapter().getItemCount() == 6);
        assertTrue(texts(row(list, 0)).containsAll(List.of("李倩", "未关注")));

        row(list, 0).findViewById(R.id.tv_follow).performClick();
        idleUntil("followed", () -> texts(row(list, 0)).contains("已关注"));
        assertTrue(follows("u102"));

        row(list, 0).findViewById(R.id.tv_follow).performClick();
        confirm("您确定要取消关注吗？", true);
        // Cancelling here removes the row, 6 to 5, and the server no longer follows u102.
        idleUntil("row removed", () -> list.getAdapter().getItemCount() == 5);
        assertFalse(follows("u102"));

        row(list, 0).performClick();
        // With 李倩 (u102) gone, row 0 is u104.
        assertEquals("u104", nextStarted(activity).getStringExtra("expert_id"));
    }

    @Test
    public void cancelAfterAReloadLeavesTheReloadedRows() throws Exception {
        loginAs(ME);
        BaseActivity activity = open(InterestPeopleFragment.class, null);
        InterestPeopleFragment page = fragment(activity, InterestPeopleFragment.class);
        RecyclerView list = list(activity.getWindow().getDecorView());
        idleUntil("experts not followed", () -> list.getAdapter().getItemCount() == 6);
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        idleUntil("followed", () -> texts(row(list, 0)).contains("已关注"));

        // after the confirm a reload without the followed 李倩 answers before her cancel does
        row(list, 0).findViewById(R.id.tv_follow).performClick();
        pressOk();
        // The reload reply is queued before the confirm listener sends the cancel; the following
        // idle delivers the reload and sends the cancel.
        sent(1, page::onRefreshData);
        sent(1, PersonalTestBase::idle);
        // The reload leaves out 李倩, who was then followed, so 5 rows remain with 陈思 first. The
        // cancel reply must not remove one of them.
        idleUntil("reloaded", () -> list.getAdapter().getItemCount() == 5);
        assertTrue(texts(row(list, 0)).contains("陈思"));
        // The cancel still reached the server even though its row was already gone.
        assertFalse(follows("u102"));
    }

    @Test
    public void failedListStopsTheSpinner() {
        // No login here, so the request that fails is the guest's list.
        stopsWhenFailing(InterestPeopleFragment.class, "upMore");
    }
}
