/*
 * Tests the 频道 tab (bottom tab 2), whose FindFragment holds a search hint, a banner and an inner
 * ViewPager of Hot, New, Team and Category pages. Most tests open the main screen through mainTab,
 * select an inner page with the private tab helper, wait with listOf until that page's list holds
 * the expected number of rows, and then check row texts and the screens that clicks open.
 * Load-more and failure handling for the three video lists is delegated to
 * VideoListsTest.failedLoadsEndAndComeAgain. Two tests destroy a screen while its requests are
 * still pending and pass as long as the late answers throw nothing.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.CategoryFragment;
import com.dradavan.show.fragment.CategoryListFragment;
import com.dradavan.show.fragment.FindFragment;
import com.dradavan.show.fragment.HotFragment;
import com.dradavan.show.fragment.NewFragment;
import com.dradavan.show.fragment.SearchFragment;
import com.dradavan.show.fragment.TeamDetailFragment;
import com.dradavan.show.fragment.TeamFragment;
import com.dradavan.show.fragment.TopicFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.WebFragment;
import com.dradavan.show.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** The 频道 tab (FindFragment): search hint, banner, and its Hot, New, Team and Category tabs. */
public class ChannelTabTest extends FeedTestBase {

    /** The channel tab with its inner tab selected; the list of that tab's fragment once it holds rows. */
    private static RecyclerView tab(MainActivity activity, int page, Class<? extends Fragment> screen, int rows) {
        ((ViewPager) fragment(activity, FindFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        // listOf waits until the fragment exists, has a view, and its list holds exactly the given
        // number of rows.
        return listOf(activity, screen, rows);
    }

    @Test
    public void searchHintAndBannerOpenTheirPages() {
        MainActivity activity = mainTab(2);
        View channel = fragment(activity, FindFragment.class).getView();
        TextView search = channel.findViewById(R.id.tv_search);
        // The hint is filled asynchronously; the word after the prefix must be one of four hot
        // words.
        idleUntil("a search hint", () -> search.getText().toString().startsWith("大家都在搜："));
        String word = search.getText().toString().substring("大家都在搜：".length());
        assertTrue(word, Arrays.asList("高血压饮食", "宝宝退烧", "科学减脂", "颈椎保健").contains(word));
        search.performClick();
        // Clicking the hint passes that same word to the search screen as hot_word.
        assertEquals(word, opened(activity, SearchFragment.class).getStringExtra("hot_word"));

        View banner = channel.findViewById(R.id.banner);
        // "1/4" marks the first of four banner slides.
        idleUntil("the banner", () -> texts(banner).contains("1/4"));
        banner.performClick();
        // The first slide is a video and opens its detail screen with id 1.
        assertEquals(1, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
        // Three seconds of looper time move the banner on to the next slide, which shows 心脏健康专题
        // and opens topic 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(texts(banner).contains("心脏健康专题"));
        banner.performClick();
        assertEquals(1, opened(activity, TopicFragment.class).getIntExtra("topic_id", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        // The third slide opens WebFragment with its page address in the url extra.
        assertEquals("https://api.sample-app.example/view/agreement.html", opened(activity, WebFragment.class).getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.performClick();
        // The fourth slide starts nothing.
        assertNull("type 3 opens nothing here", nextStarted(activity));
    }

    @Test
    public void leavingTheHomeScreenBeforeItsAnswersIsQuiet() {
        // A fresh account has no follows, so the 关注 page shows its picker.
        registerAndLogin("13700000003");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // a follow and a change of experts in the 关注 page's picker, then the 发现 and 频道 tabs asking for search tips
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(1);
        idleUntil("the expert picker", () -> activity.findViewById(R.id.layout_attention).isShown());
        // The follow and the change of experts each send a request whose answer has not arrived
        // yet.
        activity.findViewById(R.id.tv_attention1).performClick();
        activity.findViewById(R.id.tv_change).performClick();
        for (int tab = 1; tab <= 2; tab++) {
            ((ViewGroup) activity.findViewById(R.id.ll_tabs)).getChildAt(tab).performClick();
            // Running pending transactions right away attaches each tab's fragment before the next
            // click.
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        assertNotNull(fragment(activity, FindFragment.class));
        // The screen is destroyed while answers are still pending; running the looper for a second
        // then delivers them, and the test passes if none of them throws.
        controller.pause().stop().destroy();
        idleASecond();
    }

    @Test
    public void hotAndNewTabsPageTheirVideos() {
        MainActivity activity = mainTab(2);
        // Inner page 0 is Hot, whose first page holds 20 rows.
        RecyclerView hot = tab(activity, 0, HotFragment.class, 20);
        // most played first; a card without comments shows the word instead of 0
        assertEquals(Arrays.asList("王晓晨", "物理降温的正确做法，以及什么时候必须去医院。", "儿科", "420", "评论"), texts(row(hot, 0)));
        row(hot, 0).performClick();
        // The most played video is id 4.
        assertEquals(4, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
        // 20 rows plus a last page of 6 gives 26, after which there is no load-more footer.
        loadMore(hot, 26);
        assertTrue(atEnd(hot));

        // Inner page 1 is New; its first row is the video with the 张医生 caption.
        RecyclerView fresh = tab(activity, 1, NewFragment.class, 20);
        assertTrue(texts(row(fresh, 0)).contains("晨起测血压、规律服药、低盐饮食，张医生带你过好控压的一天。"));
        loadMore(fresh, 26);
    }

    @Test
    public void teamTabListsTeamsThatOpenTheirPage() {
        MainActivity activity = mainTab(2);
        // Inner page 2 lists three teams on a single page, so the list ends without a footer.
        RecyclerView teams = tab(activity, 2, TeamFragment.class, 3);
        View second = row(teams, 1);
        assertEquals(Arrays.asList("华西儿科团队", "四川大学华西医院 · 儿科"), texts(second));
        second.performClick();
        // The second team opens its detail page with team_id 2.
        assertEquals(2, opened(activity, TeamDetailFragment.class).getIntExtra("team_id", 0));
        assertTrue(atEnd(teams));
    }

    @Test
    public void categoryTabHasAChannelTabEachWithItsVideos() {
        MainActivity activity = mainTab(2);
        ((ViewPager) fragment(activity, FindFragment.class).getView().findViewById(R.id.view_pager)).setCurrentItem(3);
        View category = fragment(activity, CategoryFragment.class).getView();
        TabLayout channels = category.findViewById(R.id.tab_layout);
        // Six channel tabs come from the server; tab 1 is 儿科, and the tab bar scrolls.
        idleUntil("the channel tabs", () -> channels.getTabCount() == 6);
        assertEquals("儿科", channels.getTabAt(1).getText().toString());
        assertEquals(TabLayout.MODE_SCROLLABLE, channels.getTabMode());

        ViewPager pages = category.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        // The pager keeps neighbouring pages alive, so the page shown is the CategoryListFragment
        // whose user-visible hint is set; the wait ends when that page's list holds 5 rows.
        idleUntil("the 儿科 videos", () -> {
            Fragment page = fragment(activity, CategoryFragment.class).getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CategoryListFragment && f.getUserVisibleHint()).findFirst().orElse(null);
            return page != null && page.getView() != null && list(page.getView()) != null && rows(list(page.getView())) == 5;
        });
        // The same lookup runs again after the wait, so get() finds the page the wait just found.
        RecyclerView kids = list(fragment(activity, CategoryFragment.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryListFragment && f.getUserVisibleHint()).findFirst().get().getView());
        View first = row(kids, 0);
        assertTrue(texts(first).contains("儿科"));
        first.performClick();
        // The first 儿科 video opens detail id 3.
        assertEquals(3, opened(activity, VideoDetailFragment.class).getIntExtra("video_id", 0));
    }

    @Test
    public void hotNewAndCategoryListsEndFailedLoadsAndFetchTheFailedPageAgain() {
        // Each call passes the screen, its extras, the path to fail and two row counts: 20 and
        // then 26 for Hot and New, as above, and 5 both times for channel 2's category list.
        VideoListsTest.failedLoadsEndAndComeAgain(HotFragment.class, null, "hotVideoList", 20, 26);
        VideoListsTest.failedLoadsEndAndComeAgain(NewFragment.class, null, "newVideoList", 20, 26);
        VideoListsTest.failedLoadsEndAndComeAgain(CategoryListFragment.class, new Intent().putExtra("channel_id", 2), "channelVideoList", 5, 5);
    }

    @Test
    public void categoriesAnsweredAfterTheTabWasLeftAreDropped() {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), CategoryFragment.class);
        // The screen is created, started and destroyed at once, before its category request can be
        // answered.
        Robolectric.buildActivity(BaseActivity.class, intent).create().start().stop().destroy();
        long answered = System.currentTimeMillis() + 1000;
        // The looper runs for a second so the answer arrives after the screen is gone; the test
        // passes if handling it throws nothing.
        idleUntil("the category answer", () -> System.currentTimeMillis() > answered);
    }
}
