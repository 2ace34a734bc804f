/*
 * Tests the 关注 page, page 1 of the video home's ViewPager. Logged out, it shows an expert picker
 * (layout_attention) whose follow buttons open the login screen. Logged in with follows, it shows
 * a list of the followed experts' videos. The tests set up server state with post calls and
 * loginAs or registerAndLogin from the base classes, and they make request paths fail through
 * sServer.failing to cover failed loads. followedNames reads the server's follow list back, so
 * picker clicks are checked against what the server stored and not only against the screen.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.VideoAttentionFragment;
import com.dradavan.show.fragment.VideoDetailFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** The 关注 tab of the video home: followed experts' videos, the expert picker, follows and the login reload. */
public class AttentionTabTest extends FeedTestBase {

    /**
     * Bottom tab 0 is the video home; page 1 of its pager holds VideoAttentionFragment. Its root
     * view is returned so that checks can wait on views that appear later.
     */
    private static View openAttentionTab() {
        MainActivity activity = mainTab(0);
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        return fragment(activity, VideoAttentionFragment.class).getView();
    }

    /**
     * Asks the server for page 1 of the follow list and joins the names, each followed by a comma,
     * for example "A,B,"; with no follows the result is "".
     */
    private static String followedNames() throws Exception {
        JSONArray follows = post("follow", "page", "1").getJSONArray("data");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < follows.length(); i++) {
            names.append(follows.getJSONObject(i).getString("name")).append(',');
        }
        return names.toString();
    }

    @Test
    public void followIsGatedAndTheLoginBroadcastShowsFollowedVideos() {
        View tab = openAttentionTab();
        // Logged out, the tab shows the picker instead of a video list.
        idleUntil("the expert picker", () -> tab.findViewById(R.id.layout_attention).isShown());
        MainActivity activity = (MainActivity) tab.getContext();
        // With no one logged in, the one-key follow does not follow anyone but opens
        // LoginFragment; the single follow button below does the same, and each click is checked
        // against the next started intent in turn.
        tab.findViewById(R.id.btn_one_key_attention).performClick();
        opened(activity, LoginFragment.class);
        tab.findViewById(R.id.tv_attention1).performClick();
        Intent login = opened(activity, LoginFragment.class);

        // The login intent names its fragment, and BaseActivity hosts whichever fragment the
        // intent names.
        BaseActivity loginPage = Robolectric.buildActivity(BaseActivity.class, login).setup().get();
        ((EditText) loginPage.findViewById(R.id.et_user_name)).setText("13800000000");
        ((EditText) loginPage.findViewById(R.id.et_password)).setText("123456");
        // After this click the test calls nothing on the tab, so the followed list that appears
        // must be reloaded as a result of the login itself.
        loginPage.findViewById(R.id.btn_login).performClick();
        // 13800000000 follows three experts with 11 videos; the "感兴趣的人" row comes third
        idleUntil("the followed videos", () -> list(tab) != null && rows(list(tab)) == 12);
        RecyclerView list = list(tab);
        // Once videos show, the picker is hidden.
        assertFalse(tab.findViewById(R.id.layout_attention).isShown());
        assertTrue(texts(row(list, 0)).contains("晨起测血压、规律服药、低盐饮食，张医生带你过好控压的一天。"));
        // Comparing with the string resource keeps the check independent of the row's wording.
        assertTrue(texts(row(list, 2)).contains(activity.getString(R.string.str_interest_people)));
        row(list, 0).performClick();
        // The first row opens the detail screen with video_id 1.
        assertEquals(1, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
    }

    @Test
    public void aLikeAnsweredAfterItsCardWasRecycledStaysWithItsVideo() {
        // Logging in before the tab is built means its first load already returns the followed
        // videos.
        loginAs("13800000000");
        View tab = openAttentionTab();
        idleUntil("the followed videos", () -> list(tab) != null && rows(list(tab)) == 12);
        RecyclerView list = list(tab);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        TextView count = card.itemView.findViewById(R.id.tv_zan_count);
        assertEquals("312", count.getText().toString());
        // The like request is sent now, but its answer is handled only when the looper runs later
        // in idleUntil, after the card has been reused.
        card.itemView.findViewById(R.id.ll_zan).performClick();
        // scrolled on before the answer, the card shows a later video, whose count stays
        for (int i = 0; i < 50 && card.getAdapterPosition() <= 0; i++) {
            list.scrollBy(0, 200);
        }
        assertTrue(card.getAdapterPosition() > 0);
        // This is the count the reused card shows for its new video, read before the like's answer
        // arrives.
        String other = count.getText().toString();
        idleUntil("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The answer must update the liked video's data, not whatever the view it was clicked on
        // now shows.
        assertEquals(other, count.getText().toString());
        // back at the liked video, its card shows the like
        View first = row(list, 0);
        // The count goes from 312 to 313 and the icon is created from ic_zan_selected.
        assertEquals("313", ((TextView) first.findViewById(R.id.tv_zan_count)).getText().toString());
        assertEquals(R.drawable.ic_zan_selected, shadowOf(((ImageView) first.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickerFollowsTogglesChangesAndFollowsAll() throws Exception {
        // The account is logged in, and two follows are added on the server before the tab opens.
        loginAs("13900000000");
        post("addFollow", "uuid", "u101");
        post("addFollow", "uuid", "u201");
        View tab = openAttentionTab();
        idleUntil("the expert picker", () -> tab.findViewById(R.id.layout_attention).isShown());
        TextView name = tab.findViewById(R.id.tv_name2);
        TextView follow = tab.findViewById(R.id.tv_attention2);
        View sure = tab.findViewById(R.id.btn_sure);
        String first = name.getText().toString();
        // btn_sure stays hidden until something is followed in the picker.
        assertFalse(sure.isShown());
        tab.findViewById(R.id.iv_head2).performClick();
        // The avatar opens ExpertFragment with expert_id, and the server's expertInfo for that
        // uuid returns the same name the tile shows.
        String uuid = opened((MainActivity) tab.getContext(), ExpertFragment.class).getStringExtra("expert_id");
        assertEquals(first, post("expertInfo", "uuid", uuid).getJSONObject("data").getJSONObject("user").getString("name"));

        follow.performClick();
        // The label changes only after the server answers, which is why the test waits for it.
        idleUntil("followed", () -> follow.getText().toString().equals("已关注"));
        assertTrue(sure.isShown());
        // After one follow in the picker, the server's list holds exactly that expert.
        assertEquals(first + ",", followedNames());
        follow.performClick();
        idleUntil("unfollowed", () -> follow.getText().toString().equals("关注"));
        assertFalse(sure.isShown());
        assertEquals("", followedNames());

        // tv_change asks for a different set of four experts; the wait ends when the second name
        // differs.
        tab.findViewById(R.id.tv_change).performClick();
        idleUntil("four other experts", () -> !name.getText().toString().equals(first));
        String[] four = new String[4];
        int[] ids = {R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4};
        for (int i = 0; i < 4; i++) {
            four[i] = ((TextView) tab.findViewById(ids[i])).getText().toString();
        }
        // The one-key follow covers all four experts shown, and the tab then switches to its video
        // layout.
        tab.findViewById(R.id.btn_one_key_attention).performClick();
        idleUntil("their videos", () -> tab.findViewById(R.id.layout).isShown());
        String followed = followedNames();
        for (String expert : four) {
            assertTrue(followed, followed.contains(expert + ","));
        }
        assertNotEquals(0, rows(list(tab.findViewById(R.id.layout))));
    }

    @Test
    public void followedVideosArePagedByTwenty() throws Exception {
        // A fresh account starts with no follows; followAll then adds ten experts in a single
        // request.
        registerAndLogin("13700000001");
        post("followAll", "uuids", "u101,u102,u103,u104,u105,u106,u107,u108,u109,u201");
        View tab = openAttentionTab();
        VideoAttentionFragment screen = fragment((MainActivity) tab.getContext(), VideoAttentionFragment.class);
        // 20 videos and the experts row, then the last 6 videos
        idleUntil("the first page", () -> list(tab) != null && rows(list(tab)) == 21);
        RecyclerView list = list(tab);
        // a failed page is asked for again by the next load-more
        failNextPage(list, "attentionVideoList");
        // 21 rows plus the last 6 videos gives 27, reached only if the failed page is requested
        // again.
        loadMore(list, 27);
        assertTrue(atEnd(list));

        // a failed pull-to-refresh stops its spinner
        sServer.failing.add("attentionVideoList");
        // The path stays failing until it is cleared below, so the reload behind this pull fails.
        SwipeRefreshLayout refresh = pullToRefresh(screen);
        idleUntil("the spinner stops", () -> !refresh.isRefreshing());
        sServer.failing.clear();

        // pull-to-refresh goes back to the first page and offers the next one again
        pullToRefresh(screen);
        // A pull that succeeds shows 21 rows again, and the next load-more brings the count back
        // to 27.
        idleUntil("the first page again", () -> rows(list) == 21);
        loadMore(list, 27);
    }

    @Test
    public void followedVideosShowWhenTheExpertsFailAndThePickerWaitsForThem() throws Exception {
        // logged out there are no videos, and no experts for the picker
        sServer.failing.add("up");
        View tab = openAttentionTab();
        VideoAttentionFragment screen = fragment((MainActivity) tab.getContext(), VideoAttentionFragment.class);
        // FAILED is the failure toast text from the base class; with the experts failing, the
        // picker stays hidden.
        idleUntil("the failed experts", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tab.findViewById(R.id.layout_attention).isShown());
        sServer.failing.clear();
        // With up answering again, a pull reloads the experts and the picker appears.
        pullToRefresh(screen);
        idleUntil("the expert picker", () -> tab.findViewById(R.id.layout_attention).isShown());

        // 13800000000's 11 followed videos show, without the experts row
        loginAs("13800000000");
        sServer.failing.add("up");
        pullToRefresh(screen);
        // Requiring the list to be shown proves the videos display even though the experts request
        // failed.
        idleUntil("the followed videos", () -> list(tab).isShown() && rows(list(tab)) == 11);
    }
}
