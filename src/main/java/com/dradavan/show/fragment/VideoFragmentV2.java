/*
 * Hosts two tabbed child pages in a ViewPager: position 0 shows FeaturedFragment and position 1
 * shows VideoAttentionFragment. onCreateView only finds the pager and the tab bar.
 * onActivityCreated attaches an adapter built on the child fragment manager and links the tabs to
 * the pager, which takes its titles from mTabText.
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
 * 视频分类
 */
public class VideoFragmentV2 extends SupportFragment{


    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Tab titles in page order; its length is the page count, so a new entry needs a matching case
     * in getItem.
     */
    @StringRes
    private int[] mTabText = new int[]{
            R.string.str_video_jx,
            R.string.str_video_attention
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_v2,container,false);
        mViewPager = ViewUtils.$(view,R.id.vp);
        mTabLayout = ViewUtils.$(view,R.id.tab_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A limit of 2 keeps both pages alive when switching tabs, so neither is rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new VideoFragmentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter{

        public VideoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabText[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 give null; getCount keeps positions within 0 and 1
            // while mTabText has two entries.
            SupportFragment fragment = null;
            switch (position){
                case 0:
                        fragment = new FeaturedFragment();
                    break;
                case 1:
                    fragment = new VideoAttentionFragment();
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
