/*
 * Builds a feed with no paging: a banner header plus a list that mixes today's picks with
 * recommended columns, each row tagged with a FeaturedAdapter item type. requestData sends the
 * banner request and the today's-picks request together. The column request is sent only after
 * today's picks arrive and replace mList, so column rows always follow them. Pull-to-refresh
 * reruns the same chain, and only the today's-picks callbacks stop the spinner. A banner slide
 * opens a video, topic, web page or topic detail page depending on its type string.
 */
package com.dradavan.show.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.FeaturedAdapter;
import com.dradavan.show.bean.BannerBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.bean.VideoRecommandBean;
import com.dradavan.show.parser.BannerParser;
import com.dradavan.show.parser.TodayRecommandParser;
import com.dradavan.show.parser.VideoRecommandParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FeaturedFragment extends SupportListFragment {
    /**
     * Assigned in getHeaderView; the banner response callback uses it to fill or hide the header.
     */
    private Banner mBannerView;
    /**
     * The rows shared with the adapter through setData. Today's-picks rows come first, followed by
     * column rows.
     */
    private List<ObjectBean> mList = new ArrayList<>();
    private FeaturedAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void requestData() {
        getBannerRequest();
        getTodayRecommandRequest();
    }

    @Override
    public boolean getLoadMoreEnable() {
        // The whole feed comes from a single pass of requests, so there is no load-more.
        return false;
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // The banner sits inside the list header, and the reference is kept so the response can
        // fill it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner, parent, false);
        mBannerView = (Banner) view.findViewById(R.id.banner);
        return view;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        requestData();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new FeaturedAdapter(getActivity());
        return mAdapter;
    }

    private void getBannerRequest() {
        Request request = RequestUtils.bannerRequest(new BannerParser(), new RequestCallBack<BannerParser>() {
            @Override
            public void onResponseSuccess(BannerParser parser) {
                final List<BannerBean> list = parser.getList();
                // A null or empty banner list hides the header banner instead of showing empty
                // slides.
                if (list != null && list.size() > 0) {
                    mBannerView.setVisibility(View.VISIBLE);
                    List<String> picList = new ArrayList<>();
                    List<String> titleList = new ArrayList<>();
                    // The two lists stay index-aligned, so slide i shows the cover and title of
                    // bean i.
                    for (int i = 0; i < list.size(); i++) {
                        BannerBean bean = list.get(i);
                        picList.add(bean.getCover());
                        titleList.add(bean.getTitle());
                    }
                    // The slides auto-play with a delay of 3000, use GlideBannerLoader to load
                    // images, and show the collected titles.
                    mBannerView.setImageLoader(new GlideBannerLoader()).
                            setImages(picList).isAutoPlay(true).
                            setDelayTime(3000).
                            setBannerTitles(titleList).
                            setIndicatorGravity(7).setBannerStyle(5).setOnBannerClickListener(new OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The listener's position is treated as one-based, so position 1 maps
                            // to list.get(0).
                            BannerBean bean = list.get(position - 1);
                            if (TextUtils.equals(bean.getType(), "0")) {//视频播放
                                JumpUtils.intentToVideoBlackPage(getActivity(), bean.getVideo_info());
                            } else if (TextUtils.equals(bean.getType(), "1")) {//话题
                                // Types 1 and 3 need getObject to hold a decimal integer id. Type
                                // 2 passes getObject as the page address with an empty title.
                                JumpUtils.intentToTopicPage(getActivity(), Integer.parseInt(bean.getObject()));
                            } else if (TextUtils.equals(bean.getType(), "2")) {//文章
                                JumpUtils.intentToWebPage(getActivity(), "", bean.getObject());
                            } else if (TextUtils.equals(bean.getType(), "3")) {//话题详情
                                JumpUtils.intentToTopicDetail(getActivity(), Integer.parseInt(bean.getObject()));
                            }
                        }
                    }).setIndicatorGravity(7).start();
                } else {
                    mBannerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onResponseError(BannerParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void getTodayRecommandRequest() {
        Request request = RequestUtils.todayRecommandRequest(new TodayRecommandParser(), new RequestCallBack<TodayRecommandParser>() {
            @Override
            public void onResponseSuccess(TodayRecommandParser parser) {
                mRefreshLayout.setRefreshing(false);
                // A refresh replaces the rows rather than adding to them; the column rows are
                // re-added by the chained request.
                mList.clear();
                mList.addAll(initData(parser.getList()));
                mAdapter.setData(mList);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // Sent from here so the column rows are appended only after today's picks are
                // already in mList.
                getRecommandRequest();
            }

            @Override
            public void onResponseError(TodayRecommandParser parser) {
                // The spinner is also stopped on failure, and in that case the column request is
                // never sent.
                mRefreshLayout.setRefreshing(false);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    private void getRecommandRequest() {
        Request request = RequestUtils.todayRecommandColumnRequest(new VideoRecommandParser(), new RequestCallBack<VideoRecommandParser>() {
            @Override
            public void onResponseSuccess(VideoRecommandParser parser) {

                List<ObjectBean> beanList = initRecommandData(parser.getList());
                mList.addAll(beanList);
                // New rows are announced as a range at the end of the list. For example, 4 today
                // rows plus 4 column rows give a size of 8, so the insert starts at 8 - 4 = 4 with
                // a count of 4.
                mRecyclerView.getAdapter().notifyItemRangeInserted(mList.size() - beanList.size(), beanList.size());

            }

            @Override
            public void onResponseError(VideoRecommandParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Puts a fixed title row first, then adds one row per inner list, with the whole list as the
     * row's object. For example, 3 inner lists give 4 rows.
     */
    private List<ObjectBean> initData(List<List<VideoBean>> list) {
        List<ObjectBean> tempList = new ArrayList<>();
        ObjectBean objectBean = new ObjectBean();
        TitleBean titleBean = new TitleBean();
        titleBean.setTitle("今日推荐");
        objectBean.setType(FeaturedAdapter.ITEM_TODAY_TITLE);
        objectBean.setObject(titleBean);
        tempList.add(objectBean);
        for (int i = 0; i < list.size(); i++) {
            ObjectBean bean = new ObjectBean();
            bean.setType(FeaturedAdapter.ITEM_TODAY_RECOMMAND);
            List<VideoBean> listBean = list.get(i);
            bean.setObject(listBean);
            tempList.add(bean);
        }
        return tempList;
    }

    /**
     * Each column with videos becomes two rows, a title row and a content row, both holding the
     * same bean. Columns whose list is null or empty are skipped, so 3 columns with one of them
     * empty give 4 rows.
     */
    private List<ObjectBean> initRecommandData(List<VideoRecommandBean> list) {
        List<ObjectBean> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoRecommandBean recommandBean = list.get(i);
            if (recommandBean.getList() != null && !recommandBean.getList().isEmpty()) {
                ObjectBean objectBean = new ObjectBean();
                objectBean.setType(FeaturedAdapter.ITEM_TITLE);
                objectBean.setObject(recommandBean);
                tempList.add(objectBean);
                ObjectBean bean = new ObjectBean();
                bean.setType(FeaturedAdapter.ITEM_RECOMMAND);
                bean.setObject(recommandBean);
                tempList.add(bean);
            }
        }
        return tempList;
    }

    /**
     * Loads banner slides through the Universal Image Loader singleton, center-cropped. Each path
     * is cast to String, which matches the cover strings collected for the banner.
     */
    public class GlideBannerLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((String) path, imageView);
        }


    }


}
