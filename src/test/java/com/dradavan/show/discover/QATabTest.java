/*
 * Opens the Q&A tab (main tab index 3) and checks both pages of its pager, running salons in
 * InProgressQAFragment and finished ones in OverQAFragment, each expected to load two seeded rows.
 * Clicks on a row, its host area and a participant avatar must open the salon detail or expert
 * page with the right extras. The second test first makes both list requests fail, checks each
 * spinner stops, refreshes both lists, then rebinds a live card to a salon without participants to
 * check the participant area is hidden on reuse.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.fragment.SupportListFragment;
import com.dradavan.show.R;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.adapter.QAListAdapter;
import com.dradavan.show.adapter.holder.QAListViewHolder;
import com.dradavan.show.bean.QAListBean;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.InProgressQAFragment;
import com.dradavan.show.fragment.OverQAFragment;
import com.dradavan.show.fragment.QAFragment;
import com.dradavan.show.fragment.SalonDetailFragment;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/** The 问答 tab (QAFragment): running and finished salons, each row opening the salon, its host and its participants. */
public class QATabTest extends FeedTestBase {

    @Test
    public void runningAndFinishedSalonsOpenSalonHostAndParticipants() {
        MainActivity activity = mainTab(3);
        RecyclerView running = listOf(activity, InProgressQAFragment.class, 2);
        // Two running salons fit in one page, so the list must already report its end.
        assertTrue(atEnd(running));
        View first = row(running, 0);
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("张明远", "主任医师|北京协和医院心内科", "心脏健康问答")));
        first.performClick();
        assertEquals(1, opened(activity, SalonDetailFragment.class).getIntExtra("theme_id", 0));
        first.findViewById(R.id.rl_user).performClick();
        assertEquals("u101", opened(activity, ExpertFragment.class).getStringExtra("expert_id"));
        ViewGroup participants = first.findViewById(R.id.flowlayout);
        assertEquals(2, participants.getChildCount());
        // Child 1 of the flow layout is the second participant avatar, which opens that
        // participant's expert page.
        participants.getChildAt(1).performClick();
        assertEquals("u201", opened(activity, ExpertFragment.class).getStringExtra("expert_id"));

        ((ViewPager) fragment(activity, QAFragment.class).getView().findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView over = listOf(activity, OverQAFragment.class, 2);
        View finished = row(over, 0);
        assertTrue(texts(finished).contains("减脂误区问答"));
        finished.performClick();
        assertEquals(3, opened(activity, SalonDetailFragment.class).getIntExtra("theme_id", 0));
    }

    @Test
    public void aFailedListStopsItsSpinnerAndARowWithoutParticipantsHidesThem() {
        // Both list endpoints fail before the tab opens, so the first load of each page fails.
        sServer.failing.addAll(java.util.Arrays.asList("getSalonList", "getSalonOverList"));
        MainActivity activity = mainTab(3);
        ((ViewPager) fragment(activity, QAFragment.class).getView().findViewById(R.id.vp)).setCurrentItem(1);
        for (Class<? extends SupportListFragment> tab : java.util.Arrays.asList(InProgressQAFragment.class, OverQAFragment.class)) {
            // The spinner being checked is the list's parent SwipeRefreshLayout.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list(fragment(activity, tab).getView()).getParent();
            idleUntil("the spinner stops", () -> !refresh.isRefreshing());
        }
        sServer.failing.clear();
        // With failures cleared, one pull per page reloads both lists.
        pullToRefresh(fragment(activity, InProgressQAFragment.class));
        pullToRefresh(fragment(activity, OverQAFragment.class));
        RecyclerView running = listOf(activity, InProgressQAFragment.class, 2);
        listOf(activity, OverQAFragment.class, 2);

        // the card that showed participants, bound to a salon without a participant list, hides them
        QAListViewHolder card = (QAListViewHolder) running.findViewHolderForAdapterPosition(0);
        // The card starts with participants shown, so the GONE checked afterwards proves the bind
        // hides them on a reused holder.
        assertEquals(View.VISIBLE, card.ll_participate.getVisibility());
        QAListAdapter adapter = new QAListAdapter(activity);
        // The JSON has no participant field at all, so Gson leaves it unset on the bean.
        adapter.setData(List.of(new Gson().fromJson("{\"id\":9,\"title\":\"无人参与\"}", QAListBean.class)));
        adapter.onBindViewHolder(card, 0);
        assertEquals(View.GONE, card.ll_participate.getVisibility());
    }
}
