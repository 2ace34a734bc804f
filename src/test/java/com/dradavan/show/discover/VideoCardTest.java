/*
 * Exercises the actions of a video card in the today's picks list and on a team page: liking, the
 * shown like count and icon, play counting and Wi-Fi auto-play. Each change seen on a card is
 * cross-checked against the server through video(id), which posts videoInfo and returns its data
 * object. rebound forces a full rebind, so the icon it yields comes from the adapter's data and
 * not from the view that was clicked. likeWhileBoundElsewhere rebinds the clicked holder to
 * another row before the like answer arrives, then checks the answer updated the liked video and
 * left the other row's text alone. The auto-play test settles the list with scrollAndRest and
 * takes the first row whose top is on screen.
 */
package com.dradavan.show.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.adapter.VideoAdapter;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.TeamDetailFragment;
import com.dradavan.show.fragment.VideoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

/**
 * The actions of a video card (VideoAdapter, here in the today's picks list; ObjectVideoAdapter on the team
 * page): like, play count, auto-play.
 */
public class VideoCardTest extends FeedTestBase {

    /** The server's view of a video. */
    private static JSONObject video(int id) {
        try {
            return post("videoInfo", "videoId", String.valueOf(id)).getJSONObject("data");
        } catch (Exception e) {
            // Checked exceptions become AssertionError so this can be called inside idleUntil
            // lambdas.
            throw new AssertionError(e);
        }
    }

    private static int icon(View row) {
        // Robolectric records which resource a drawable was created from, so the icon is compared
        // as an R.drawable id rather than as an image.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId();
    }

    private static View rebound(RecyclerView list, int position) {
        list.getAdapter().notifyDataSetChanged();
        // Idling the main looper lets the queued rebind run before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return row(list, position);
    }

    @Test
    public void likeIsGatedTogglesWithItsCountAndKeepsItsIconOnRebind() throws Exception {
        RecyclerView list = openList(VideoFragment.class, null, 20);
        View card = row(list, 0);
        TextView count = card.findViewById(R.id.tv_zan_count);
        assertEquals("312", count.getText().toString());
        card.findViewById(R.id.ll_zan).performClick();
        opened((BaseActivity) list.getContext(), LoginFragment.class);
        // The logged-out click must leave the server's count at the seeded 312.
        assertEquals(312, video(1).getInt("like_num"));

        loginAs("13800000000");
        card.findViewById(R.id.ll_zan).performClick();
        // The like answer arrives asynchronously, so the test waits on the shown count instead of
        // asserting right away.
        idleUntil("liked", () -> count.getText().toString().equals("313"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_zan_selected, icon(card));
        assertEquals(1, video(1).getInt("like_status"));
        // After a full rebind the icon is still selected, so the liked state is kept in the item
        // data and not only in the view.
        assertEquals(R.drawable.ic_zan_selected, icon(rebound(list, 0)));

        // The card is looked up again because rebinding may have given position 0 a different
        // view.
        card = row(list, 0);
        TextView again = card.findViewById(R.id.tv_zan_count);
        card.findViewById(R.id.ll_zan).performClick();
        idleUntil("unliked", () -> again.getText().toString().equals("312"));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(0, video(1).getInt("like_status"));
        assertEquals(R.drawable.ic_zan_normal, icon(rebound(list, 0)));
    }

    /** Likes a card whose holder shows the row `other` before the answer comes, as after a fast scroll. */
    private static void likeWhileBoundElsewhere(RecyclerView list, int position, int other) {
        View card = row(list, position);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(card);
        TextView count = card.findViewById(R.id.tv_zan_count);
        // The count is read before the click so the expected value after rebinding to this
        // position is likes + 1.
        int likes = Integer.parseInt(count.getText().toString());
        card.findViewById(R.id.ll_zan).performClick();
        // Rebinding to `other` before the answer comes makes this view show the other row; the
        // answer must update the liked video's data, not whatever this view now shows.
        list.getAdapter().bindViewHolder(holder, other);
        String shown = count.getText().toString();
        idleUntil("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting makes the next call wait for its own toast rather than this one.
        ShadowToast.reset();
        // After the answer the view still shows the other row's count, unchanged.
        assertEquals(shown, count.getText().toString());
        list.getAdapter().bindViewHolder(holder, position);
        assertEquals(String.valueOf(likes + 1), count.getText().toString());
        assertEquals(R.drawable.ic_zan_selected, icon(card));
    }

    @Test
    public void likeAnswerGoesToTheLikedVideoNotToACardBoundElsewhere() {
        loginAs("13800000000");
        likeWhileBoundElsewhere(openList(VideoFragment.class, null, 20), 1, 2);
        BaseActivity team = open(TeamDetailFragment.class, new Intent().putExtra("team_id", 2));
        RecyclerView list = team.findViewById(R.id.rv_view);
        // Team 2 is expected to show seven videos; its list uses the same like behaviour checked
        // above.
        idleUntil("team videos", () -> rows(list) == 7);
        likeWhileBoundElsewhere(list, 2, 3);
    }

    private static JCVideoPlayer player(View row) {
        return row.findViewById(R.id.player);
    }

    /** Lets the list scroll a little and come to rest, which is when the screen looks for a player to start. */
    private static View scrollAndRest(RecyclerView list) {
        list.smoothScrollBy(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of idling must bring the smooth scroll to SCROLL_STATE_IDLE, the moment at
        // which a player is looked for.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.getScrollState());
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child with top >= 0 starts inside the list, so the first such child is the first
            // fully shown row.
            if (list.getChildAt(i).getTop() >= 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row fully shown");
    }

    @Test
    public void wifiAutoPlaysTheFirstFullyShownPlayerAndEachStartCountsAPlay() {
        RecyclerView list = openList(VideoFragment.class, null, 20);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        View shown = scrollAndRest(list);
        // Under the test's default network state the player must stay in its normal state.
        assertEquals("no auto-play off Wi-Fi", JCVideoPlayer.CURRENT_STATE_NORMAL, player(shown).currentState);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected Wi-Fi network, so the next rest must auto-play.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shown = scrollAndRest(list);
        int position = list.getChildAdapterPosition(shown);
        int id = adapter.getItemData(position).getId();
        // plays comes from the adapter's loaded data, before the auto-play is counted, so the
        // server must later report plays + 1.
        int plays = adapter.getItemData(position).getPlay_times();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player(shown).currentState);
        // The auto-started player must also be the one the manager holds as first floor.
        assertEquals(player(shown), JCVideoPlayerManager.getFirstFloor());
        idleUntil("the auto-play counted", () -> video(id).optInt("play_times") == plays + 1);

        JCVideoPlayer next = player(row(list, position + 1));
        int nextId = adapter.getItemData(position + 1).getId();
        // The next video's count is read from the server before its start, giving the base for the
        // + 1 below.
        int nextPlays = video(nextId).optInt("play_times");
        next.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, next.currentState);
        idleUntil("the start counted", () -> video(nextId).optInt("play_times") == nextPlays + 1);
        // The player manager is static, so releasing here keeps a playing video out of later
        // tests.
        JCVideoPlayer.releaseAllVideos();
    }
}
