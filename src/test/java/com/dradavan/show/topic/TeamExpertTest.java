/*
 * Drives the team page and the expert page, each in a BaseActivity: header texts, header rows that
 * open nothing, video, salon and topic rows that open their pages, the team's collapsing title,
 * share sheets, following from the toolbar menu, a like whose row is rebound before the reply,
 * paging with a failed page and leaving before the profile arrives. openExpert builds the expert
 * activity step by step so the toolbar menu exists before any server reply can touch it. The
 * @After clears the login because several tests log in and the follow test must start logged out.
 */
package com.dradavan.show.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.SalonDetailFragment;
import com.dradavan.show.fragment.TeamDetailFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.Variable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The team page (TeamDetailFragment) and the expert page (ExpertFragment) with its feed of videos, topics and salons. */
public class TeamExpertTest extends DetailTestBase {

    @After
    public void logout() {
        // The follow test expects the login page on its first tap, so no test may leave a user
        // logged in.
        Variable.getInstance().clearUserData();
    }

    @Test
    public void showsTeamWithVideosCollapsingTitleAndShare() throws Exception {
        BaseActivity activity = open(TeamDetailFragment.class, new Intent().putExtra("team_id", 1));
        RecyclerView list = activity.findViewById(R.id.rv_view);
        idleUntil("team videos", () -> texts(list).contains("视频列表"));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("协和心内科团队", "北京协和医院 · 心内科",
                "团队简介", "专注高血压、冠心病与心律失常的诊治与科普，团队成员均有十年以上临床经验。")));
        // Reads team 1's first video id from the server so the tap on the first video row can be
        // checked against it.
        int first = post("teamVideoList", "teamId", "1", "page", "1").getJSONArray("data").getJSONObject(0).getInt("id");

        row(list, "团队简介").performClick();
        row(list, "视频列表").performClick();
        // Header rows share the list with the videos; tapping them must start nothing.
        assertNull("header rows open nothing", nextStarted(activity));
        // The third laid-out row is expected to be the first video.
        list.getChildAt(2).performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(first, video.getIntExtra("video_id", 0));

        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("协和心内科团队", String.valueOf(toolbar.getTitle()));
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", String.valueOf(toolbar.getTitle()));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        tapSheet("QQ");
        // Lets the share callback post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the expert page. On a device the toolbar's menu is built on the next frame, before any reply;
     * Robolectric's paused clock holds that frame back behind the server's real-time reply, whose handler
     * sets the follow icon on the menu. So the menu is built here where the frame would build it.
     */
    private static BaseActivity openExpert(String uuid) {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), ExpertFragment.class).putExtra("expert_id", uuid);
        // Stops after start, before postCreate and resume, so the menu can be built before the
        // page goes on.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).create().start();
        BaseActivity activity = controller.get();
        // Passes the toolbar's own menu, the same one the follow test later reads the follow icon
        // from.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu());
        controller.postCreate(null).resume().visible();
        return activity;
    }

    @Test
    public void showsExpertFeedAndOpensEachKind() {
        BaseActivity activity = openExpert("u101");
        RecyclerView list = activity.findViewById(R.id.rv_view);
        idleUntil("expert feed", () -> texts(list).contains("视频列表"));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(Arrays.asList("张明远", "主任医师 · 北京协和医院心内科",
                "简介", "从事心血管临床工作二十余年，擅长高血压与冠心病的规范治疗。")));

        row(list, "简介").performClick();
        row(list, "视频列表").performClick();
        assertNull("header rows open nothing", nextStarted(activity));
        // Salon and topic rows both pass their id as theme_id; here each is 1, and the video row
        // opens video 15.
        row(list, "心脏健康问答").performClick();
        Intent salon = nextStarted(activity);
        assertEquals(SalonDetailFragment.class.getName(), salon.getStringExtra("key_fragment_type"));
        assertEquals(1, salon.getIntExtra("theme_id", 0));
        row(list, "高血压日常管理").performClick();
        Intent topic = nextStarted(activity);
        assertEquals(TopicDetailFragmentV2.class.getName(), topic.getStringExtra("key_fragment_type"));
        assertEquals(1, topic.getIntExtra("theme_id", 0));
        row(list, "快走、游泳、太极，运动强度怎么把握。").performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(15, video.getIntExtra("video_id", 0));
    }

    @Test
    public void likeReplyForARowReusedMeanwhileKeepsToItsVideo() {
        loginAs("13900000000");
        RecyclerView list = openExpert("u101").findViewById(R.id.rv_view);
        idleUntil("expert feed", () -> texts(list).contains("视频列表"));
        // Keeps the adapter position of video 9's row so another row can be rebound to it.
        int other = list.getChildAdapterPosition(row(list, "血压正常了就停药？这是最常见的用药误区。")); // video 9, 175 likes
        View liked = row(list, "每天食盐不超过5克，教你识别酱油、咸菜里的隐形盐。"); // video 2, 188 likes
        RecyclerView.ViewHolder holder = list.getChildViewHolder(liked);
        // Saved so the liked row can be rebound to its own video after the reply.
        int position = holder.getAdapterPosition();
        liked.findViewById(R.id.ll_zan).performClick();
        list.getAdapter().bindViewHolder(holder, other); // the row shows video 9 before the reply comes
        idleUntil("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the reply arrives, the reused row still shows video 9's 175 likes and the normal
        // icon, so the reply did not write into a row now showing another video.
        assertTrue(texts(liked).contains("175"));
        assertEquals(R.drawable.ic_zan_normal, shadowOf(((ImageView) liked.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
        list.getAdapter().bindViewHolder(holder, position);
        // Rebound to its own position, the row shows 189, that is 188 plus one, with the selected
        // icon, so the like was kept with video 2's data.
        assertTrue(texts(liked).contains("189"));
        assertEquals(R.drawable.ic_zan_selected, shadowOf(((ImageView) liked.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followsExpertFromMenuBehindLoginAndShares() throws Exception {
        BaseActivity activity = openExpert("u102");
        idleUntil("expert", () -> texts(activity).contains("李倩"));
        shadowOf(activity).clickMenuItem(R.id.action_add_user);
        // Logged out, following goes to the login page.
        assertEquals(LoginFragment.class.getName(), nextStarted(activity).getStringExtra("key_fragment_type"));

        loginAs("13900000000");
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        shadowOf(activity).clickMenuItem(R.id.action_add_user);
        idleUntil("followed", () -> shadowOf(toolbar.getMenu().findItem(R.id.action_add_user).getIcon())
                .getCreatedFromResId() == R.drawable.ic_item_followed_selector);
        // The server's relation_status of 1 confirms the follow was stored, not only the icon.
        assertEquals(1, post("expertInfo", "uuid", "u102").getJSONObject("data").getJSONObject("user").getInt("relation_status"));
        shadowOf(activity).clickMenuItem(R.id.action_add_user);
        // A second tap switches the icon back to the follow icon.
        idleUntil("unfollowed", () -> shadowOf(toolbar.getMenu().findItem(R.id.action_add_user).getIcon())
                .getCreatedFromResId() == R.drawable.ic_nav_follow_white_selector);

        shadowOf(activity).clickMenuItem(R.id.action_share);
        tapSheet("微博");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expertMenuWaitsForTheProfileAndAFailedPageLoadsAgain() throws Exception {
        loginAs("13800000000");
        // Twenty more videos published as this account give expert u201's list a second page.
        for (int i = 1; i <= 20; i++) {
            post("publishVideo", "id", "4", "type", "1", "key", "more" + i + ".mp4");
        }
        // The second page's size is read in advance so the final count can be checked exactly.
        int second = post("expertVideoList", "uuid", "u201", "page", "2").getJSONArray("data").length();
        sServer.failing.add("expertInfo");
        BaseActivity failed = openExpert("u201");
        idleUntil("profile failed", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(failed).clickMenuItem(R.id.action_add_user);
        shadowOf(failed).clickMenuItem(R.id.action_share);
        // With the profile failed, neither the follow nor the share tap may act; no sheet proves
        // share was ignored.
        assertNull("no share sheet before the profile", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        sServer.failing.clear();

        RecyclerView list = openExpert("u201").findViewById(R.id.rv_view);
        // More than 20 items means the first page has arrived.
        idleUntil("first page", () -> list.getAdapter().getItemCount() > 20);
        int first = list.getAdapter().getItemCount();
        sServer.failing.add("expertVideoList");
        // Clears the earlier FAILED toast so the wait below does not pass on it at once.
        ShadowToast.reset();
        // Reaching the end asks for the next page, which fails here.
        atEnd(list);
        idleUntil("second page failed", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        // Scrolling up and back to the end asks again; the count then equals the first page plus
        // the second, so the failed try added no rows.
        list.scrollBy(0, -500);
        atEnd(list);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == first + second);
    }

    @Test
    public void leavingBeforeTheProfileArrives() throws Exception {
        // the queue holds the profile request until the page is gone, as a slow network would
        RequestQueue queue = ReflectionHelpers.getField(VolleyFactory.getInstance(RuntimeEnvironment.getApplication()), "mQueue");
        // The queue is reached by reflection and stopped, so the profile request is held while the
        // page goes through its whole lifecycle.
        queue.stop();
        try {
            Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), ExpertFragment.class).putExtra("expert_id", "u101");
            ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).create().start();
            BaseActivity activity = controller.get();
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu());
            controller.postCreate(null).resume().visible().pause().stop().destroy();
        } finally {
            // Restarted in finally so later tests get a working queue even if this one throws.
            queue.start();
        }
        // Gives the restarted queue time to answer, then runs the reply's handler on the main
        // looper after the page is destroyed; the test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
