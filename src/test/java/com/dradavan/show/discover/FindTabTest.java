/*
 * Drives the discover tab through the main activity against the test server and checks its mixed
 * list: a search header, an experts row, topic and video section titles, and topics and videos
 * laid out two per row. openFind opens the tab and waits until the list holds at least 15 rows,
 * and the on-screen tests start from it, so positions are fixed by the seeded data: 0 the search
 * header, 1 the experts, 2 the topic title, 3 and 4 the topic pairs, 5 the video title, 6 onward
 * the video pairs. Server effects are checked by calling the same endpoints directly with post,
 * and failures are provoked through the server's failing set or failNextPage. One test binds
 * FindAdapter directly, without any activity.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.adapter.FindAdapter;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TopicBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.FindFragmentV2;
import com.dradavan.show.fragment.InterestPeopleFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.SearchFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.TopicListFragment;
import com.dradavan.show.parser.FindHotTopicParser;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The 发现 tab (FindFragmentV2): hot experts with follow, hot topics and hot videos in pairs, and where each tile leads. */
public class FindTabTest extends FeedTestBase {

    /** The list under its search header: experts row, topic title, two topic pairs, video title, video pairs. */
    private static RecyclerView openFind() {
        MainActivity activity = mainTab(1);
        View find = fragment(activity, FindFragmentV2.class).getView();
        // list(find) is looked up again on every poll because it may still be null; 15 rows can
        // only be reached once video pairs follow the six header and section rows.
        idleUntil("the hot videos", () -> list(find) != null && rows(list(find)) >= 15);
        return list(find);
    }

    @Test
    public void expertsTopicsAndHotVideoPairsArePaged() throws Exception {
        // a 27th video, the least played, makes the second page odd
        loginAs("13800000000");
        post("publishVideo", "type", "1", "id", "1", "key", "odd.mp4");
        RecyclerView list = openFind();
        assertTrue(texts(row(list, 1)).contains("热门UP主"));
        // The experts row is expected to hold exactly four expert views inside ll_layout.
        assertEquals(4, ((ViewGroup) row(list, 1).findViewById(R.id.ll_layout)).getChildCount());
        assertTrue(texts(row(list, 2)).contains("热门话题"));
        assertTrue(texts(row(list, 5)).contains("热门视频"));
        // most played first, two a row: 20 videos, then the last 7, the last one alone
        assertTrue(texts(row(list, 6)).contains("物理降温的正确做法，以及什么时候必须去医院。"));
        // a failed page is asked for again by the next load-more
        failNextPage(list, "hotVideo");
        // The page that failed must be fetched again and appended once, in order, or the row
        // positions checked below would shift.
        loadMore(list, 19);
        assertTrue(atEnd(list));
        // Page two is read straight from the server so the rows are compared with the server's own
        // order rather than with fixed titles.
        JSONArray second = post("hotVideo", "page", "2").getJSONArray("data");
        assertEquals(second.getJSONObject(5).getString("description"), ((TextView) row(list, 18).findViewById(R.id.tv_title2)).getText().toString());
        // Row 19 is the last: rows 0 to 5 are header and section rows, 6 to 15 hold the first
        // page's 20 videos two a row, and 16 to 19 hold the second page's 7 (items 0-1, 2-3, 4-5,
        // then 6 alone), so row 18's second title is item 5 and row 19 has only item 6.
        View lone = row(list, 19);
        assertEquals(second.getJSONObject(6).getString("description"), ((TextView) lone.findViewById(R.id.tv_title1)).getText().toString());
        // isShown also fails when a parent is hidden, so this holds whichever level of the second
        // cell is hidden.
        assertFalse(lone.findViewById(R.id.tv_title2).isShown());
        assertFalse(lone.findViewById(R.id.iv_pic2).isShown());
    }

    @Test
    public void anOddLastTopicFillsTheFirstCellOfItsOwnRow() {
        // Three topics come back from getList as two groups, [1, 2] and [3], each becoming one
        // adapter row below.
        FindHotTopicParser topics = new FindHotTopicParser();
        topics.parser("{\"code\":\"200\",\"data\":[{\"id\":1,\"title\":\"一\"},{\"id\":2,\"title\":\"二\"},{\"id\":3,\"title\":\"三\"}]}");
        List<ObjectBean> rows = new ArrayList<>();
        for (List<TopicBean> pair : topics.getList()) {
            ObjectBean row = new ObjectBean();
            row.setType(FindAdapter.ITEM_HOT_TOPIC);
            row.setObject(pair);
            rows.add(row);
        }
        FindAdapter adapter = new FindAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(rows);
        // A bare FrameLayout is enough as the parent for inflating the holder without a
        // RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), FindAdapter.ITEM_HOT_TOPIC);
        // Binding the full pair first makes both cells visible, so the next bind of the same
        // holder must hide the second cell itself rather than rely on a freshly inflated layout.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("三", ((TextView) holder.itemView.findViewById(R.id.tv_title1)).getText().toString());
        // The check is on the parent of tv_title2, the whole second cell, and expects INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, ((View) holder.itemView.findViewById(R.id.tv_title2).getParent()).getVisibility());
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerAtEachStep() {
        RecyclerView list = openFind();
        FindFragmentV2 find = fragment((MainActivity) list.getContext(), FindFragmentV2.class);
        // Each step names one request of the refresh; a failure in any one of them alone must
        // still end the spinner.
        for (String step : new String[]{"up", "hotTopic", "hotVideo"}) {
            sServer.failing.add(step);
            SwipeRefreshLayout refresh = pullToRefresh(find);
            idleUntil("the spinner stops when " + step + " fails", () -> !refresh.isRefreshing());
            // Clearing before the next step keeps exactly one request failing per pull.
            sServer.failing.clear();
        }
    }

    @Test
    public void searchAndEachTileOpenTheirPage() throws Exception {
        RecyclerView list = openFind();
        MainActivity activity = (MainActivity) list.getContext();
        TextView search = row(list, 0).findViewById(R.id.tv_search);
        // The hint starts with the six-character prefix "大家都在搜：", so substring(6) leaves the hot
        // word that must reach the search page as hot_word.
        idleUntil("a search hint", () -> search.getText().toString().startsWith("大家都在搜："));
        search.performClick();
        assertEquals(search.getText().toString().substring(6), opened(activity, SearchFragment.class).getStringExtra("hot_word"));

        View experts = row(list, 1);
        experts.findViewById(R.id.tv_more).performClick();
        opened(activity, InterestPeopleFragment.class);
        ((ViewGroup) experts.findViewById(R.id.ll_layout)).getChildAt(0).findViewById(R.id.iv_head).performClick();
        String firstExpert = opened(activity, ExpertFragment.class).getStringExtra("expert_id");
        // The first expert's id must begin with "u1", the prefix of the seeded experts.
        assertTrue(firstExpert, firstExpert.startsWith("u1"));

        row(list, 2).findViewById(R.id.tv_more).performClick();
        assertTrue(opened(activity, TopicListFragment.class).getBooleanExtra("is_show_back", false));
        JSONArray topics = post("hotTopic").getJSONArray("data");
        // iv_pic2 of row 3 is the second topic of the first pair, so its id is item 1 of the hot
        // topic data.
        row(list, 3).findViewById(R.id.iv_pic2).performClick();
        assertEquals(topics.getJSONObject(1).getInt("id"), opened(activity, TopicDetailFragmentV2.class).getIntExtra("theme_id", 0));

        // Row 6, first cell, is the most played hot video; it opens the player activity with the
        // whole video bean rather than a detail page.
        row(list, 6).findViewById(R.id.iv_pic1).performClick();
        Intent player = nextStarted(activity);
        assertEquals(VideoBlackActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(4, ((VideoBean) player.getSerializableExtra("video_bean")).getId());
    }

    @Test
    public void expertFollowIsGatedAndToggles() throws Exception {
        RecyclerView list = openFind();
        MainActivity activity = (MainActivity) list.getContext();
        View expert = ((ViewGroup) row(list, 1).findViewById(R.id.ll_layout)).getChildAt(0);
        TextView follow = expert.findViewById(R.id.tv_attention);
        String name = ((TextView) expert.findViewById(R.id.tv_name)).getText().toString();
        // While logged out, follow opens the login page instead of changing anything.
        follow.performClick();
        opened(activity, LoginFragment.class);

        // A newly registered account follows nobody, so the next click must follow and the one
        // after must unfollow.
        registerAndLogin("13700000002");
        follow.performClick();
        idleUntil("followed", () -> follow.getText().toString().equals("已关注"));
        // The name is matched with its quotes, as a whole JSON string value, so a longer name
        // containing it cannot pass.
        assertTrue(post("follow", "page", "1").getJSONArray("data").toString().contains("\"" + name + "\""));
        follow.performClick();
        idleUntil("unfollowed", () -> follow.getText().toString().equals("关注"));
        assertTrue(!post("follow", "page", "1").getJSONArray("data").toString().contains("\"" + name + "\""));
    }
}
