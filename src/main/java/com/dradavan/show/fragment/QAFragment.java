/*
 * Hosts two question-and-answer tabs in a ViewPager linked to a TabLayout. Tab titles come from
 * mTabText, and the pager adapter builds each page's fragment under the child fragment manager, so
 * the pages are nested inside this fragment.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

/**
 * 问答
 */

public class QAFragment extends SupportFragment {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Tab title string ids in page order; the length of this array sets the page count.
     */
    @StringRes
    private int[] mTabText = new int[]{
            R.string.qa_tab_1,
            R.string.qa_tab_2
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qa, container, false);
        mViewPager = ViewUtils.$(v, R.id.vp);
        mTabLayout = ViewUtils.$(v, R.id.tab_layout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With only two pages, a limit of 2 keeps the unselected page alive, so switching tabs
        // does not rebuild it.
        mViewPager.setOffscreenPageLimit(2);
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new QAFragmentPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set before this call.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class QAFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public QAFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabText[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Each index of mTabText needs a case here; any other position returns null.
            SupportFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new InProgressQAFragment();
                    break;
                case 1:
                    fragment = new OverQAFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabText.length;
        }
    }
}
