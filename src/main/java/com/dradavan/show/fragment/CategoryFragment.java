/*
 * Builds a tabbed pager of video categories fetched from the server. onActivityCreated issues the
 * category request once the views exist. Its success callback picks the tab mode from the category
 * count, installs a pager adapter over the returned list and links the TabLayout to the pager.
 * Each page is a CategoryListFragment that learns which channel to show from its "channel_id"
 * argument. On error the server's tips are shown in a toast and the pager has no adapter.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.CategoryBean;
import com.dradavan.show.parser.CategoryParser;
import com.dradavan.show.utils.RequestUtils;

import java.util.List;

/**
 * 分类
 */
public class CategoryFragment extends SupportFragment {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        mViewPager = ViewUtils.$(view, R.id.view_pager);
        mTabLayout = ViewUtils.$(view, R.id.tab_layout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps up to three pages on each side of the current one alive, so their lists are not
        // rebuilt when the user swipes back within that range.
        mViewPager.setOffscreenPageLimit(3);
        getCategoryRequest();
    }

    private void getCategoryRequest() {
        Request request = RequestUtils.categoryRequest(new CategoryParser(), new RequestCallBack<CategoryParser>() {
            @Override
            public void onResponseSuccess(CategoryParser parser) {
                // A fragment the user already left has no pages to set up.
                if (getActivity() == null) {
                    return;
                }
                // More than three categories make the tabs scrollable. For example, four tabs
                // scroll, while three share the width in fixed mode.
                if(parser.getList().size() > 3) {
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                mViewPager.setAdapter(new CategoryFragmentPagerAdapter(getChildFragmentManager(), parser.getList()));
                // This must follow setAdapter, because the tabs are built from the adapter's count
                // and page titles.
                mTabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onResponseError(CategoryParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private class CategoryFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<CategoryBean> mlist;
        public CategoryFragmentPagerAdapter(FragmentManager fm, List<CategoryBean> list) {
            super(fm);
            mlist = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With a null list getCount returns zero, so no position is requested; the null check
            // only guards this call.
            return mlist == null ? null : mlist.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each position. FragmentStatePagerAdapter can destroy
            // pages outside the kept range and later ask for them again here.
            CategoryListFragment fragment = new CategoryListFragment();
            Bundle bundle = new Bundle();
            // This key must match the one CategoryListFragment reads in onCreate.
            bundle.putInt("channel_id", mlist.get(position).getId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mlist == null ? 0 : mlist.size();
        }
    }
}
