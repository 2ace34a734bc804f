/*
 * Shows a titled screen with two swipeable tabs of comment lists. The view is inflated and the
 * pager and tab strip are looked up first; only once the activity exists does the pager get an
 * adapter and get tied to the tabs, whose labels come from mTabText.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;
import com.dradavan.show.fragment.base.SupportTitleFragment;

public class CommentsFragment extends SupportTitleFragment {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Tab label resources in page order. The array length sets the page count and each index
     * becomes that page's TYPE argument, so adding an entry adds a tab.
     */
    @StringRes
    private int[] mTabText = {R.string.str_comment_mine, R.string.str_my_comment};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        initTitleView(view, getResources().getString(R.string.str_comment));
        mViewPager = ViewUtils.$(view, R.id.view_pager);
        mTabLayout = ViewUtils.$(view, R.id.tab_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so both views are already bound. The child fragment manager
        // scopes the page fragments to this fragment rather than to the activity.
        mViewPager.setAdapter(new CommentFragmentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class CommentFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public CommentFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabText[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new CommentListFragment told which list to show through TYPE:
            // position 0 passes 0, position 1 passes 1.
            CommentListFragment fragment = new CommentListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(CommentListFragment.TYPE, position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabText.length;
        }

    }
}
