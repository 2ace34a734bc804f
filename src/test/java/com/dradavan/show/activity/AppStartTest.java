/*
 * Drives the app from its start screen through the featured tab, using Robolectric with the main
 * looper run by hand and the test server reached through sServer in ScreenTestBase. The first test
 * follows the launch: the loading screen hands off to MainActivity, the featured rows arrive, and
 * a tile click starts the player. The second makes one request path fail and checks that the
 * pull-to-refresh spinner still stops. The third needs no server: it builds FeaturedAdapter rows
 * by hand from a parser result and a Gson-decoded column, then binds them directly to check what
 * each row shows.
 */
package com.dradavan.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.adapter.FeaturedAdapter;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.bean.VideoRecommandBean;
import com.dradavan.show.fragment.FeaturedFragment;
import com.dradavan.show.fragment.VideoBlackFragment;
import com.dradavan.show.parser.TodayRecommandParser;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app starts from LoadingActivity into MainActivity, whose featured tab shows the server's banner and rows. */
public class AppStartTest extends ScreenTestBase {

    @Test
    public void startsIntoFeaturedTabAndOpensRecommendedVideo() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Moving the main looper's clock on by two seconds lets work the loading screen posted
        // with a delay run; without it, no intent would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = nextStarted(loading);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Building MainActivity from the intent the loading screen sent gives it the same extras a
        // real launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        assertNotNull(featured);
        // The featured data comes from the test server asynchronously, so the looper is run until
        // the 今日推荐 title has been bound.
        idleUntil("featured rows", () -> texts(activity).contains("今日推荐"));
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains("高血压患者的一天"));
        RecyclerView list = list(featured.getView());
        // today's title and 3 pairs, then a title and a row of three for each of the 3 columns
        idleUntil("recommended columns", () -> list.getAdapter().getItemCount() >= 10);
        // Scrolling to the last position makes the RecyclerView lay out and bind the last rows, so
        // the next check can see a column title that is off screen at first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).toString(), texts(list).contains("营养与运动"));
        // Back at the top, the first recommended tile is laid out again, so findViewById on the
        // activity finds a bound iv_pic1.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        View pic = activity.findViewById(R.id.iv_pic1);
        assertNotNull("a recommended tile", pic);
        pic.performClick();
        // The tile hands its video to VideoBlackActivity: the fragment class name travels in
        // key_fragment_type and the VideoBean as a serializable extra, here the pick with id 1.
        Intent player = nextStarted(activity);
        assertEquals(VideoBlackActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VideoBlackFragment.class.getName(), player.getStringExtra("key_fragment_type"));
        assertEquals(1, ((VideoBean) player.getSerializableExtra("video_bean")).getId());
    }

    @Test
    public void aFailedRefreshOfTodaysPicksStopsItsSpinner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        idleUntil("featured rows", () -> texts(activity).contains("今日推荐"));
        // Adding the path to sServer.failing makes the server fail that request; it is not removed
        // here, so every later todayRecommand request in this test fails too.
        sServer.failing.add("todayRecommand");
        // The list's parent is the SwipeRefreshLayout; setting it refreshing and then calling
        // onRefreshData imitates a user's pull.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list(featured.getView()).getParent();
        refresh.setRefreshing(true);
        featured.onRefreshData();
        // The test passes only once the failed request's handling has cleared the refreshing
        // state.
        idleUntil("the spinner stops", () -> !refresh.isRefreshing());
    }

    @Test
    public void anOddLastPickFillsItsOwnRowAndEachColumnVideoHasItsLabel() {
        TodayRecommandParser today = new TodayRecommandParser();
        // Three picks give one full pair and an odd third pick; the code field is sent as the
        // string "200".
        today.parser("{\"code\":\"200\",\"data\":[{\"id\":1,\"description\":\"一\"},{\"id\":2,\"description\":\"二\"},{\"id\":3,\"description\":\"三\"}]}");
        List<Object> objects = new ArrayList<>(today.getList());
        // The column's three videos have types 1, 0 and 2, so one bound row covers a shown label,
        // a hidden one and a second shown one.
        objects.add(new Gson().fromJson("{\"column_name\":\"专栏\",\"list\":[{\"type\":1},{\"type\":0},{\"type\":2}]}", VideoRecommandBean.class));
        List<ObjectBean> rows = new ArrayList<>();
        for (Object object : objects) {
            ObjectBean row = new ObjectBean();
            // Elements that are lists themselves (the pairs from the parser) become today rows,
            // and the Gson bean becomes a column row, so positions are 0 for the pair, 1 for the
            // odd pick and 2 for the column.
            row.setType(object instanceof List ? FeaturedAdapter.ITEM_TODAY_RECOMMAND : FeaturedAdapter.ITEM_RECOMMAND);
            row.setObject(object);
            rows.add(row);
        }
        FeaturedAdapter adapter = new FeaturedAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(rows);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder pair = adapter.onCreateViewHolder(parent, FeaturedAdapter.ITEM_TODAY_RECOMMAND);
        // Binding position 0 and then 1 to the same holder checks rebinding: row 1 holds only pick
        // 三, so its second tile's parent must go INVISIBLE rather than keep pick 二.
        adapter.onBindViewHolder(pair, 0);
        adapter.onBindViewHolder(pair, 1);
        assertEquals("三", ((TextView) pair.itemView.findViewById(R.id.tv_title1)).getText().toString());
        assertEquals(View.INVISIBLE, ((View) pair.itemView.findViewById(R.id.tv_title2).getParent()).getVisibility());

        RecyclerView.ViewHolder column = adapter.onCreateViewHolder(parent, FeaturedAdapter.ITEM_RECOMMAND);
        // Position 2 is the column: type 1 shows 精彩话题 in tv_type, type 0 hides tv_type1, and type
        // 2 shows 精彩专题 in tv_type2.
        adapter.onBindViewHolder(column, 2);
        assertEquals("精彩话题", ((TextView) column.itemView.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, column.itemView.findViewById(R.id.tv_type1).getVisibility());
        assertEquals("精彩专题", ((TextView) column.itemView.findViewById(R.id.tv_type2)).getText().toString());
    }
}
