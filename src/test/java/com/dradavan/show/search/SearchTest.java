/*
 * Tests the search page hosted by BaseActivity through SearchFragment. mActivity is the page that
 * view() reads from. search() types words, shows the soft keyboard and fires the editor's search
 * action. idleUntilAnswered treats the keyboard being hidden as the sign that an answer arrived,
 * so it only works after search(). The tests cover the hint passed from the two find tabs,
 * searching by hot word and by typed word, paging with a failed page, the empty view, leaving
 * before the replies and clear/cancel.
 */
package com.dradavan.show.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.ScreenTestBase;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.FindFragment;
import com.dradavan.show.fragment.FindFragmentV2;
import com.dradavan.show.fragment.SearchFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.utils.JumpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The search page: hot words, searches by typed or tapped words, paging, clear/cancel, opening results. */
public class SearchTest extends ScreenTestBase {

    /**
     * Set by openSearch, or directly in tests that build the activity themselves; view() and
     * keyboard() read it.
     */
    private BaseActivity mActivity;

    private BaseActivity openSearch(String hotWord) {
        Intent extras = new Intent();
        extras.putExtra("hot_word", hotWord);
        mActivity = open(SearchFragment.class, extras);
        return mActivity;
    }

    /**
     * The return type is inferred from the assignment, so a view of another type fails with a
     * ClassCastException where it is assigned.
     */
    private <T extends View> T view(int id) {
        return fragment(mActivity, SearchFragment.class).getView().findViewById(id);
    }

    /** Types the words on the shown keyboard and presses its search key. */
    private void search(String words) {
        EditText content = view(R.id.et_content);
        content.setText(words);
        // The keyboard is shown first so that idleUntilAnswered can wait for it to be hidden
        // again.
        keyboard().showSoftInput(content, 0);
        // Calls the editor action with IME_ACTION_SEARCH, as the keyboard's search key would.
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** The search's answer hides the keyboard. */
    private void idleUntilAnswered() {
        // Waits on the keyboard, not on the lists, so an answer that changes no row can still be
        // awaited.
        idleUntil("search answer", () -> !shadowOf(keyboard()).isSoftInputVisible());
    }

    private RecyclerView videos() {
        return view(R.id.recycler_view);
    }

    private int videoCount() {
        return videos().getAdapter().getItemCount();
    }

    @Test
    public void findTabsOpenSearchWithTheirHintWord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.ll_tabs);
        // 发现 (FindFragmentV2) and 频道 (FindFragment)
        List<Class<? extends Fragment>> finds = List.of(FindFragmentV2.class, FindFragment.class);
        // Tabs 1 and 2 are 发现 and 频道, matched to finds at index tab - 1.
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment find = fragment(main, finds.get(tab - 1));
            TextView box = find.getView().findViewById(R.id.tv_search);
            idleUntil("search tip", () -> box.getText().toString().startsWith("大家都在搜："));
            // The hot word is the tip without its prefix, so "大家都在搜：高血压" gives "高血压".
            String word = box.getText().toString().substring("大家都在搜：".length());
            box.performClick();
            Intent intent = nextStarted(main);
            assertEquals(SearchFragment.class.getName(), intent.getStringExtra("key_fragment_type"));
            assertEquals(word, intent.getStringExtra("hot_word"));

            mActivity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
            // The search box's hint is the whole tip, prefix included.
            assertEquals(box.getText().toString(), ((EditText) view(R.id.et_content)).getHint().toString());
        }
        openSearch(null);
        // A null hot word gives an empty hint.
        assertEquals("", ((EditText) view(R.id.et_content)).getHint().toString());
    }

    @Test
    public void tappedHotWordSearchesAndOpensFoundVideo() {
        openSearch("高血压");
        RecyclerView hot = view(R.id.rv_hot_view);
        idleUntil("hot words", () -> texts(hot).contains("1.高血压"));
        // The first entry is the 热门搜索 header, and the words are numbered from "1.".
        assertEquals("热门搜索", texts(hot).get(0));

        // Child 0 is the header, so child 1 is the first hot word.
        hot.getChildAt(1).performClick();
        assertEquals("高血压", ((EditText) view(R.id.et_content)).getText().toString());
        idleUntil("results", () -> texts(videos()).contains("晨起测血压、规律服药、低盐饮食，张医生带你过好控压的一天。"));
        // Once results show, the hot words are hidden.
        assertEquals(View.GONE, hot.getVisibility());

        videos().getChildAt(0).performClick();
        Intent detail = nextStarted(mActivity);
        assertEquals(VideoDetailFragment.class.getName(), detail.getStringExtra("key_fragment_type"));
        assertEquals(1, detail.getIntExtra("video_id", 0));
    }

    @Test
    public void typedWordsFindVideosAndUsersAndOpenUser() {
        openSearch("");
        search("张");
        RecyclerView users = view(R.id.rv_user_view);
        idleUntil("users", () -> texts(users).contains("张明远"));
        // "张" finds the user 张明远 and exactly one video.
        assertEquals(1, videoCount());

        // a new search replaces the row of users
        search("晨");
        idleUntil("new users", () -> texts(users).contains("王晓晨"));
        // Exactly one user means the earlier row was replaced, not added to. The message lists the
        // texts found.
        assertEquals(texts(users).toString(), 1, texts(users).size());

        users.getChildAt(0).performClick();
        Intent expert = nextStarted(mActivity);
        assertEquals(ExpertFragment.class.getName(), expert.getStringExtra("key_fragment_type"));
        assertEquals("u103", expert.getStringExtra("expert_id"));
    }

    @Test
    public void loadMoreAppendsTheNextPageThenStops() throws Exception {
        // The server is asked directly for page 2 of "。" so that total is known; page 1 is taken
        // to hold 20 rows.
        int total = 20 + post("searchList", "page", "2", "keywords", "。").getJSONObject("data").getJSONArray("videoList").length();
        assertTrue(total > 20);
        openSearch("");
        search("宝宝"); // a short first page ends paging, the next search's full one lets it go on
        idleUntil("short result", () -> videoCount() == 3);
        search("。");
        idleUntil("first page", () -> videoCount() == 20);

        // a failed page is asked for again by the next load-more
        sServer.failing.add("searchList");
        // Row 19, the last of the first page, starts the load-more, which fails here.
        videos().scrollToPosition(19);
        idleUntil("the failed page", () -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        sServer.failing.clear();
        // Scrolling to the top and back to 19 asks for the failed page again.
        videos().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        videos().scrollToPosition(19);
        // total is 20 plus the second page. The layout manager's count must equal the data count,
        // so no footer row is left.
        idleUntil("second page", () -> videoCount() == total);
        // a short page ends paging: no footer row remains
        assertEquals(total, videos().getLayoutManager().getItemCount());
    }

    @Test
    public void emptyViewOnlyWhenNothingWasFound() {
        openSearch("");
        search("张");
        idleUntil("results", () -> videoCount() == 1);
        search("不存在的词");
        idleUntilAnswered();
        View empty = view(R.id.empty_view);
        // Nothing was found, so the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, videos().getVisibility());

        // users but no videos: no empty view, the users shown and no videos of an earlier search
        search("李倩");
        // The words match a user but no video.
        idleUntilAnswered();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(List.of("李倩"), texts(view(R.id.rv_user_view)));
        // The one video from the "张" search must be gone.
        assertEquals(0, videoCount());
    }

    @Test
    public void leavingBeforeTheAnswersIsQuiet() {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), SearchFragment.class).putExtra("hot_word", "");
        // Only create and start are run, with no resume, so that the screen can be stopped and
        // destroyed right after the search is sent.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).create().start();
        mActivity = controller.get();
        search("张");
        // The page is destroyed while the hot-word and search replies are still on their way.
        controller.stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // Idles for about a second of wall time so the late replies get delivered; the test passes
        // if handling them throws nothing.
        idleUntil("the hot words and the results", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void clearShowsHotWordsAndCancelCloses() {
        openSearch("");
        search("张");
        idleUntil("results", () -> videoCount() == 1);

        // Clearing empties the box, brings back the hot words and hides both result lists.
        view(R.id.iv_clear).performClick();
        assertEquals("", ((EditText) view(R.id.et_content)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rv_hot_view).getVisibility());
        assertEquals(View.GONE, videos().getVisibility());
        assertEquals(View.GONE, view(R.id.rv_user_view).getVisibility());

        // Cancel finishes the page.
        view(R.id.tv_cancel).performClick();
        assertTrue(mActivity.isFinishing());
    }
}
