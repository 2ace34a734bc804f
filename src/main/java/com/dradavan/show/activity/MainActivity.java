/*
 * Runs the five-tab main screen. onCreate connects the first five children of ll_tabs to one click
 * listener, picks up any tab fragments the fragment manager restored under their tags, and then
 * calls selectTab with the saved tab or with 0. selectTab builds one transaction that adds or
 * shows the chosen fragment, hides every other existing one and recolors all five labels.
 * onSaveInstanceState stores mCurrentTab so that recreation returns to the same tab.
 */
package com.dradavan.show.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.show.R;
import com.dradavan.show.fragment.FindFragment;
import com.dradavan.show.fragment.FindFragmentV2;
import com.dradavan.show.fragment.MineFragment;
import com.dradavan.show.fragment.QAFragment;
import com.dradavan.show.fragment.VideoFragmentV2;
import com.dradavan.show.utils.UMUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * The main screen: five bottom tabs (视频, 发现, 频道, 问答, 我的). Each tab's fragment is created on
 * its first selection and then kept, hidden while another tab shows.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefix plus index, e.g. "main_tab_2", names each fragment in the manager so that onCreate
     * can find it again after recreation.
     */
    private static final String TAG_TAB = "main_tab_";
    private static final String KEY_TAB = "current_tab";

    /**
     * Indexed by tab position 0 to 4, matching the child order of ll_tabs and the cases of
     * createFragment; a null slot means that tab has not been shown yet.
     */
    private final Fragment[] mFragments = new Fragment[5];
    private final TextView[] mTabViews = new TextView[5];
    /**
     * -1 means no tab is shown yet, so the first selectTab call never takes the early return.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup tabLayout = findViewById(R.id.ll_tabs);
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < mTabViews.length; i++) {
            // The cast assumes the first five children of ll_tabs are TextViews in tab order.
            mTabViews[i] = (TextView) tabLayout.getChildAt(i);
            mTabViews[i].setOnClickListener(this);
            // After recreation the fragment manager has restored the tabs already created.
            mFragments[i] = manager.findFragmentByTag(TAG_TAB + i);
        }
        // After recreation mCurrentTab is back to -1, so the saved tab is selected again and its
        // colors and visibility are re-applied.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_TAB));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB, mCurrentTab);
    }

    @Override
    public void onClick(View v) {
        // Compares by view identity; a view that is not one of the five tabs selects nothing.
        for (int i = 0; i < mTabViews.length; i++) {
            if (v == mTabViews[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int position) {
        // Clicking the tab that is already shown returns before releaseAllVideos, so its video
        // keeps playing.
        if (position == mCurrentTab) {
            return;
        }
        // A video of the tab being left must not keep playing behind the new one.
        JCVideoPlayer.releaseAllVideos();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == position) {
                if (mFragments[i] == null) {
                    mFragments[i] = createFragment(i);
                    // The tag is what lets findFragmentByTag refill this slot in onCreate.
                    transaction.add(R.id.fl_content, mFragments[i], TAG_TAB + i);
                } else {
                    transaction.show(mFragments[i]);
                }
            } else if (mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
            // Example: selecting 2 colors label 2 with colorAccent and labels 0, 1, 3 and 4 with
            // tab_text_color.
            mTabViews[i].setTextColor(ContextCompat.getColor(this, i == position ? R.color.colorAccent : R.color.tab_text_color));
        }
        transaction.commit();
        mCurrentTab = position;
    }

    private Fragment createFragment(int position) {
        // Position 4, and any other value, falls to default and gives MineFragment.
        switch (position) {
            case 0:
                return new VideoFragmentV2();
            case 1:
                return new FindFragmentV2();
            case 2:
                return new FindFragment();
            case 3:
                return new QAFragment();
            default:
                return new MineFragment();
        }
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMUtils.getInstance().onStatisticsResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMUtils.getInstance().onStatisticsPause(this);
    }
}
