package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dradavan.show.R;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.InProgressQAFragment;
import com.dradavan.show.fragment.OverQAFragment;
import com.dradavan.show.fragment.QAFragment;
import com.dradavan.show.fragment.SalonDetailFragment;

import org.junit.Test;

/** The 问答 tab (QAFragment): running and finished salons, each row opening the salon, its host and its participants. */
public class QATabTest extends FeedTestBase {

    @Test
    public void runningAndFinishedSalonsOpenSalonHostAndParticipants() {
        MainActivity activity = mainTab(3);
        RecyclerView running = listOf(activity, InProgressQAFragment.class, 2);
        assertTrue(atEnd(running));
        View first = row(running, 0);
        assertTrue(texts(first).containsAll(java.util.Arrays.asList("张明远", "主任医师|北京协和医院心内科", "心脏健康问答")));
        first.performClick();
        assertEquals(1, opened(activity, SalonDetailFragment.class).getIntExtra("theme_id", 0));
        first.findViewById(R.id.rl_user).performClick();
        assertEquals("u101", opened(activity, ExpertFragment.class).getStringExtra("expert_id"));
        ViewGroup participants = first.findViewById(R.id.flowlayout);
        assertEquals(2, participants.getChildCount());
        participants.getChildAt(1).performClick();
        assertEquals("u201", opened(activity, ExpertFragment.class).getStringExtra("expert_id"));

        ((ViewPager) fragment(activity, QAFragment.class).getView().findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView over = listOf(activity, OverQAFragment.class, 2);
        View finished = row(over, 0);
        assertTrue(texts(finished).contains("减脂误区问答"));
        finished.performClick();
        assertEquals(3, opened(activity, SalonDetailFragment.class).getIntExtra("theme_id", 0));
    }
}
