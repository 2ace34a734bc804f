/*
 * Checks the message centre and its five message lists against the test server, using the two seed
 * accounts acting on each other's content: one logs in and likes, comments, follows, replies or
 * publishes, then the other logs in and opens the list that should show the resulting message.
 * Rows are checked for wording, sender and shown time, and clicks through the intent the activity
 * starts, read with nextStarted, whose key_fragment_type names the fragment to host. Some server
 * rows keep create_time in seconds and others in milliseconds, and assertShownAround checks both
 * against the expected moment. The last tests cover a second page of comments and spinners that
 * stop on every failed list.
 */
package com.dradavan.show.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.MineFragment;
import com.dradavan.show.fragment.MyCommentsMessageFragment;
import com.dradavan.show.fragment.MyFansMessageFragment;
import com.dradavan.show.fragment.MyMessageFragment;
import com.dradavan.show.fragment.MyQAFragment;
import com.dradavan.show.fragment.MyQAMessageFragment;
import com.dradavan.show.fragment.MyTopicMessageFragment;
import com.dradavan.show.fragment.MyZanFragment;
import com.dradavan.show.fragment.SalonDetailFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.VideoDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The message centre (personal centre → 我的消息) and its lists of likes, comments, new fans, topic and
 * Q&A replies: messages made on the server by one user acting on the other's content (seed accounts
 * 小健 13800000000 = u201, owner of video 22, member of salon 1, commenter of topic 2; 阿Ray 13900000000 = u202).
 */
public class MessageTest extends ScreenTestBase {

    private static final String XIAOJIAN = "13800000000";
    private static final String ARAY = "13900000000";

    @Test
    public void messageCentreOpensFromPersonalCentreWithSystemMessagesAndLinks() throws Exception {
        loginAs(XIAOJIAN);
        BaseActivity mine = open(MineFragment.class, null);
        // The link starts a new activity, so the centre is built from the started intent rather
        // than found in the current one.
        mine.findViewById(R.id.tv_message).performClick();
        Intent intent = nextStarted(mine);
        assertEquals(MyMessageFragment.class.getName(), intent.getStringExtra("key_fragment_type"));
        // setup takes the activity through create, start and resume so its fragment loads.
        BaseActivity centre = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idleUntil("system messages", () -> texts(centre).contains("社区公约更新"));
        List<String> shown = texts(centre);
        assertTrue(shown.toString(), shown.contains("欢迎使用健康秀"));
        // seed: 30 hours before the server started; create_time in seconds
        int at = shown.indexOf("社区公约更新");
        // The row's time is two texts after its title.
        assertShownAround(shown.get(at + 2), System.currentTimeMillis() - 30 * 3600_000L);

        // links and pages are parallel: links[i] must open pages[i].
        int[] links = {R.id.tv_zan, R.id.tv_comment, R.id.tv_fans, R.id.tv_topic, R.id.tv_qa};
        Class<?>[] pages = {MyZanFragment.class, MyCommentsMessageFragment.class, MyFansMessageFragment.class,
                MyTopicMessageFragment.class, MyQAMessageFragment.class};
        for (int i = 0; i < links.length; i++) {
            centre.findViewById(links[i]).performClick();
            assertEquals(pages[i].getName(), nextStarted(centre).getStringExtra("key_fragment_type"));
        }
    }

    @Test
    public void likeOfMyVideoListsTheSenderAndOpensTheVideo() throws Exception {
        loginAs(XIAOJIAN);
        post("zan", "videoId", "22"); // one's own like leaves no message
        loginAs(ARAY);
        assertEquals("点赞成功", post("zan", "videoId", "22").getString("tips"));
        // The liker's own list stays empty: liking someone else's video creates a message only for
        // the owner.
        assertEquals(0, post("messageZan", "type", "1", "page", "1").getJSONArray("data").length());

        loginAs(XIAOJIAN);
        BaseActivity activity = open(MyZanFragment.class, null);
        RecyclerView list = list(activity);
        idleUntil("like rows", () -> texts(list).contains("阿Ray"));
        // Exactly one row, so the owner's own like at the start left no message.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> row = texts(list.getChildAt(0));
        assertEquals("阿Ray", row.get(0));
        assertEquals("赞了你的视频", row.get(1));
        assertShownAround(row.get(2), System.currentTimeMillis()); // create_time in milliseconds
        list.getChildAt(0).performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(22, video.getIntExtra("video_id", 0));
    }

    @Test
    public void commentsOfEachKindShowTheirWordingAndOpenVideoOrNamedUser() throws Exception {
        loginAs(ARAY);
        // a reply to 张明远's comment (seed 4) under 小健's video 22: type 3 for the video's owner
        post("write", "videoId", "22", "commentId", "4", "content", "同问");

        loginAs(XIAOJIAN);
        BaseActivity activity = open(MyCommentsMessageFragment.class, null);
        RecyclerView list = list(activity);
        // Three rows: the new reply and two seeded messages.
        idleUntil("comment rows", () -> list.getChildCount() >= 3);
        // A reply row splits into the wording, the replied comment's author as "@name", and the
        // content prefixed with ":  ".
        assertEquals(List.of("阿Ray在你的视频下回复了", "@张明远", ":  同问"), texts(list.getChildAt(0)).subList(0, 3));
        List<String> commented = texts(list.getChildAt(1)); // seed: 张明远's comment on video 22, 2 hours old
        assertEquals(List.of("张明远评论了你的视频", "这个问题问得好，建议先连续一周家庭自测血压"), commented.subList(0, 2));
        assertShownAround(commented.get(2), System.currentTimeMillis() - 2 * 3600_000L); // create_time in seconds
        assertEquals("张明远回复了你的评论", texts(list.getChildAt(2)).get(0));

        // The "@name" text opens the replied comment's author, not the sender of the reply.
        list.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        Intent expert = nextStarted(activity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u101", expert.getStringExtra("expert_id"));
        list.getChildAt(0).performClick();
        Intent video = nextStarted(activity);
        assertEquals(VideoDetailFragment.class.getName(), video.getStringExtra("key_fragment_type"));
        assertEquals(22, video.getIntExtra("video_id", 0));

        RecyclerView.ViewHolder reused = list.getChildViewHolder(list.getChildAt(0)); // the type 3 row, reused for a type 1
        list.getAdapter().bindViewHolder(reused, 1);
        // The first two texts must match the plain comment row exactly, so none of the reply row's
        // three-part text is left on the reused holder.
        assertEquals(commented.subList(0, 2), texts(reused.itemView).subList(0, 2));
    }

    @Test
    public void newFanShowsAfterRefreshOfTheEmptyListAndOpensTheFan() throws Exception {
        loginAs(ARAY);
        BaseActivity activity = open(MyFansMessageFragment.class, null);
        // Before anyone follows, the list shows the empty view.
        idleUntil("empty view", () -> texts(activity).contains("暂无内容"));

        loginAs(XIAOJIAN);
        // The follow is made as the other account, then the fan logs back in, because the fan list
        // is fetched for whoever is logged in.
        assertEquals("关注成功", post("addFollow", "uuid", "u202").getString("tips"));
        loginAs(ARAY);
        // Refreshing the open list, rather than reopening it, must replace the empty view with the
        // new row.
        fragment(activity, MyFansMessageFragment.class).onRefreshData();
        RecyclerView list = list(activity);
        idleUntil("fan row", () -> texts(activity).contains("小健"));
        assertFalse(texts(activity).contains("暂无内容"));
        list.getChildAt(0).performClick();
        Intent expert = nextStarted(activity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u201", expert.getStringExtra("expert_id"));
    }

    @Test
    public void replyInMyTopicListsTheTopicAndOpensIt() throws Exception {
        loginAs(ARAY);
        // A reply on topic 2 by one account makes a topic message for the other, who commented
        // there.
        post("writeTopic", "themeId", "2", "commentId", "0", "content", "物理降温就好");

        loginAs(XIAOJIAN);
        BaseActivity activity = open(MyTopicMessageFragment.class, null);
        RecyclerView list = list(activity);
        idleUntil("topic row", () -> texts(list).contains("宝宝发烧怎么办"));
        // The row holds only the topic title and the reply wording, in that order.
        assertEquals(List.of("宝宝发烧怎么办", "话题有了新回复"), texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Intent topic = nextStarted(activity);
        assertEquals(TopicDetailFragmentV2.class.getName(), topic.getStringExtra("key_fragment_type"));
        assertEquals(2, topic.getIntExtra("theme_id", 0));
    }

    @Test
    public void videoInMySalonListsTheSalonAndOpensIt() throws Exception {
        loginAs(ARAY);
        // Publishing into salon 1 must succeed, as the tips text shows, and notify the other
        // member of that salon.
        assertEquals("发布成功", post("publishVideo", "id", "1", "type", "2", "key", "qa.mp4", "duration", "9").getString("tips"));

        loginAs(XIAOJIAN);
        BaseActivity activity = open(MyQAMessageFragment.class, null);
        RecyclerView list = list(activity);
        idleUntil("salon row", () -> texts(list).contains("心脏健康问答"));
        assertEquals(List.of("心脏健康问答", "问答有了新回复"), texts(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Intent salon = nextStarted(activity);
        assertEquals(SalonDetailFragment.class.getName(), salon.getStringExtra("key_fragment_type"));
        assertEquals(1, salon.getIntExtra("theme_id", 0));
    }

    @Test
    public void commentListLoadsTheSecondPageAndEndsThere() throws Exception {
        loginAs(XIAOJIAN);
        // 22 replies give 20 messages on the first page and 2 on the second.
        for (int i = 1; i <= 22; i++) { // replies to 阿Ray's comment 3 under 王晓晨's video 3
            post("write", "videoId", "3", "commentId", "3", "content", "回复" + i);
        }
        loginAs(ARAY);
        BaseActivity activity = open(MyCommentsMessageFragment.class, null);
        RecyclerView list = list(activity);
        idleUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the last row of page one triggers load-more.
        list.scrollToPosition(19);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(21);
        shadowOf(Looper.getMainLooper()).idle();
        // A page of 2, shorter than 20, must end load-more, so the footer is gone.
        assertFalse("the short page ended load-more", texts(list).contains("正在加载…"));
        // The last row is the first reply sent, so messages are listed newest first.
        assertEquals(List.of("小健回复了你的评论", "回复1"), texts(list.getChildAt(list.getChildCount() - 1)).subList(0, 2));
    }

    @Test
    public void failedListsStopTheSpinner() {
        loginAs(XIAOJIAN);
        // One endpoint per page below, in the same order.
        sServer.failing.addAll(List.of("messageZan", "messageTopic", "messageComments", "messageFans", "messageQA", "systemMessage", "myQA"));
        for (Class<? extends Fragment> page : List.of(MyZanFragment.class, MyTopicMessageFragment.class, MyCommentsMessageFragment.class,
                MyFansMessageFragment.class, MyQAMessageFragment.class, MyMessageFragment.class, MyQAFragment.class)) {
            RecyclerView list = list(open(page, null));
            // Each page waits for its own spinner to stop before the next one opens.
            idleUntil(page.getSimpleName(), () -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        }
    }

    /** The shown time (yyyy-MM-dd HH:mm:ss) is within two minutes of the expected moment. */
    private static void assertShownAround(String shown, long expectedMillis) throws Exception {
        // The shown text is parsed in the JVM's default time zone.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown).getTime();
        // 120000 ms is two minutes, allowed in either direction.
        assertTrue(shown, Math.abs(at - expectedMillis) < 120_000);
    }

    private static RecyclerView list(BaseActivity activity) {
        // The decor view covers the whole window, so the list is found wherever the hosted
        // fragment puts it.
        return list(activity.getWindow().getDecorView());
    }

    }
