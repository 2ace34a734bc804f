/*
 * Builds a discovery screen from three independent parts: a ViewPager of four child fragments
 * driven by a TabLayout, a search box showing a random hot word, and an image banner. onCreateView
 * only finds the views, and onActivityCreated must run after it because it installs the toolbar,
 * attaches the pager adapter and sends the two Volley requests. The tips response stores the word
 * list, and setRandomSearchTips picks a word from it both then and on every onResume. The banner
 * response fills the carousel, and tapping a slide opens a screen chosen by that item's type.
 */
package com.dradavan.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.BannerBean;
import com.dradavan.show.bean.SearchTipsBean;
import com.dradavan.show.parser.BannerParser;
import com.dradavan.show.parser.SearchTipsParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @descpition 发现
 */
public class FindFragment extends SupportFragment implements View.OnClickListener {

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Tapping it opens the search page with whatever mHotWord holds at that moment.
     */
    private TextView mSearchView;

    //搜索提示词
    private List<SearchTipsBean> mSearchTipsList;

    /**
     * Stays empty until a tips response arrives, so a tap before that opens the search page with
     * an empty word.
     */
    private String mHotWord = "";

    private Toolbar mToolbar;

    /**
     * Made visible only when the banner response has at least one item, and set to GONE otherwise.
     */
    private Banner mBannerView;

    /**
     * Gives both the tab titles and the page count; its order has to match the cases in getItem's
     * switch.
     */
    @StringRes
    private int[] mTabText = {R.string.find_tab_1,R.string.find_tab_2,R.string.find_tab_3,R.string.find_tab_4};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find,container,false);
        mViewPager=ViewUtils.$(view,R.id.view_pager);
        mTabLayout=ViewUtils.$(view,R.id.tab_layout);

        mSearchView=ViewUtils.$(view,R.id.tv_search);
        mSearchView.setOnClickListener(this);
        mBannerView=ViewUtils.$(view,R.id.banner);
        mToolbar=ViewUtils.$(view,R.id.tool_bar);
        mToolbar.setTitle("");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        // With four pages, a limit of 5 keeps every created page attached, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(new FindFragmentPagerAdapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
        // Both requests are sent once per activity creation, while onResume only picks again from
        // tips that have already arrived.
        getSearchTipsRequest();
        getBannerRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first tips response the list is null, so this clears the search text.
        setRandomSearchTips();
    }

    private class FindFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public FindFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(mTabText[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 follow mTabText's order; the default case gives null and could only
            // be reached by a position outside getCount.
            SupportFragment fragment = null;
            switch (position)
            {
                case 0:
                    fragment = new HotFragment();
                    break;
                case 1:
                    fragment = new NewFragment();
                    break;
                case 2:
                    fragment = new TeamFragment();//大拿
                    break;
                case 3:
                    fragment = new CategoryFragment();//分类
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabText.length;
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity because this fragment is the click listener only for the search
        // view.
        if (v == mSearchView)
            JumpUtils.intentToSearchPage(getActivity(),mHotWord);
    }

    private void getSearchTipsRequest()
    {
        // The answer may arrive after the user left; the fragment then has no activity and the
        // tips are dropped.
        Request request = RequestUtils.searchTipsRequest(new SearchTipsParser(), new RequestCallBack<SearchTipsParser>() {
            @Override
            public void onResponseSuccess(SearchTipsParser searchTipsParser) {
                if(getActivity()==null)
                    return;
                mSearchTipsList=searchTipsParser.getList();
                setRandomSearchTips();
            }

            @Override
            public void onResponseError(SearchTipsParser searchTipsParser) {
                // The toast uses the application context so that it does not depend on the
                // fragment's activity.
                ToastUtils.$(App.getAppContext().getApplicationContext(),searchTipsParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void setRandomSearchTips()
    {
        // A null or empty list clears the search text and leaves mHotWord unchanged.
        if(mSearchTipsList!=null&&mSearchTipsList.size()>0)
        {
            Random random = new Random();
            // nextInt returns a value from 0 to size minus 1, so with 5 tips the index is 0 to 4.
            int index = random.nextInt(mSearchTipsList.size());
            mHotWord = mSearchTipsList.get(index).getName();
            // The hint resource is used as a format pattern and receives the chosen word.
            mSearchView.setText(String.format(getResources().getString(R.string.str_search_hint),mHotWord));
        }
        else
            mSearchView.setText("");
    }

    private void getBannerRequest()
    {
        Request request = RequestUtils.bannerRequest(new BannerParser(), new RequestCallBack<BannerParser>() {
            @Override
            public void onResponseSuccess(BannerParser bannerParser) {

                final List<BannerBean> list = bannerParser.getList();
                // A null or empty list hides the banner instead of showing an empty carousel.
                if(list!=null&&list.size()>0)
                {
                    mBannerView.setVisibility(View.VISIBLE);
                    List<String> picList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();
                    // The picture and title lists are filled in parallel, so slide i shows item
                    // i's cover and title.
                    for (int i = 0; i < list.size(); i++) {
                        BannerBean bean = list.get(i);
                        picList.add(bean.getCover());
                        titleList.add(bean.getTitle());
                    }
                    mBannerView.setImageLoader(new GlideBannerLoader())
                            .setImages(picList)
                            .isAutoPlay(true)
                            .setDelayTime(3000)
                            .setBannerTitles(titleList)
                            .setIndicatorGravity(7)
                            .setBannerStyle(5)
                            .setOnBannerClickListener(new OnBannerClickListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The listener's position is treated as 1-based: position 1
                                    // maps to list index 0, the first item.
                                    BannerBean bean = list.get(position - 1);
                                    // Type "0" and type "1" parse the object as an integer id for
                                    // a video detail page or a topic page, and type "2" passes it
                                    // to a web page unchanged.
                                    if (TextUtils.equals(bean.getType(), "0")) {
                                        JumpUtils.intentToVideoDetailPage(getActivity(),Integer.parseInt(bean.getObject()));
                                    } else if (TextUtils.equals(bean.getType(), "1")) {
                                        JumpUtils.intentToTopicPage(getActivity(),Integer.parseInt(bean.getObject()));
                                    } else if (TextUtils.equals(bean.getType(), "2")) {
                                        JumpUtils.intentToWebPage(getActivity(),"",bean.getObject());
                                    }
                                }
                            })
                            .setIndicatorGravity(7)
                            .start();
                }
                else
                    mBannerView.setVisibility(View.GONE);
            }

            @Override
            public void onResponseError(BannerParser bannerParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),bannerParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public class GlideBannerLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Images are center-cropped and loaded through Universal Image Loader's singleton;
            // path is cast to String because setImages received cover strings.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) path,imageView);
        }

    }

}
