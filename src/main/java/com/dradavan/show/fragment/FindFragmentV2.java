/*
 * Shows a discovery feed as a single RecyclerView list with a search header. A refresh runs a
 * chain of requests that rebuilds mList in order: one expert row if any exist, then a hot topic
 * title followed by topic rows, then a hot video title followed by page 1 of the video rows.
 * Load-more appends later video pages. A page with fewer than 10 rows ends further loading. The
 * search header shows a random hot word from a separate tips request sent in onActivityCreated.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.FindAdapter;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.SearchTipsBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.TopicBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.FindHotTopicParser;
import com.dradavan.show.parser.FindHotVideoParser;
import com.dradavan.show.parser.SearchTipsParser;
import com.dradavan.show.parser.UpUserParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FindFragmentV2 extends SupportListFragment implements View.OnClickListener
{
    private FindAdapter mAdapter;
    /**
     * Holds the typed rows that FindAdapter renders; every row is an ObjectBean whose type tells
     * the adapter what kind of object it carries.
     */
    private List<ObjectBean> mList = new ArrayList<>();

    //搜索提示词
    private List<SearchTipsBean> mSearchTipsList;

    private TextView mSearchView;
    /**
     * Passed to the search page as it is, so it is empty if the user taps before tips arrive.
     */
    private String mHotWord = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the tips request starts here; the list data arrives through requestData.
        getSearchTipsRequest();
    }

    @Override
    public void onClick(View v) {
        if (v == mSearchView)
            JumpUtils.intentToSearchPage(getActivity(),mHotWord);
    }

    private void getSearchTipsRequest()
    {
        Request request = RequestUtils.searchTipsRequest(new SearchTipsParser(), new RequestCallBack<SearchTipsParser>() {
            @Override
            public void onResponseSuccess(SearchTipsParser searchTipsParser) {
                // The user may have left before the tips came.
                if(getActivity()==null)
                    return;
                mSearchTipsList=searchTipsParser.getList();
                setRandomSearchTips();
            }

            @Override
            public void onResponseError(SearchTipsParser searchTipsParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),searchTipsParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void setRandomSearchTips()
    {
        // A null or empty tip list clears the header text and keeps the previous mHotWord.
        if(mSearchTipsList!=null&&mSearchTipsList.size()>0) {
            Random random = new Random();
            // nextInt gives 0 to size minus 1; for example, 4 tips give an index from 0 to 3.
            int index = random.nextInt(mSearchTipsList.size());
            mHotWord = mSearchTipsList.get(index).getName();
            mSearchView.setText(String.format(getResources().getString(R.string.str_search_hint),mHotWord));
        }
        else
            mSearchView.setText("");
    }

    @Override
    public void requestData() {

        // Refresh runs in a chain: experts, then topics, then video page 1; a failure at any step
        // stops the rest and the refresh indicator.
        attentionRequest();
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        // The load-more path fetches videos only, because expert and topic rows appear only on a
        // refresh.
        getHotVideoRequest(page);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search,parent,false);
        // mSearchView is assigned only here, and setRandomSearchTips writes into it once the tips
        // response arrives.
        mSearchView=ViewUtils.$(view,R.id.tv_search);
        mSearchView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Restarts the whole chain so that the expert and topic rows are rebuilt as well as the
        // videos.
        requestData();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // getHotTopicRequest calls setData on mAdapter, which is assigned here.
        mAdapter = new FindAdapter(getActivity());
        return mAdapter;
    }

    private void attentionRequest()
    {
        Request request = RequestUtils.upRequest(new UpUserParser(), new RequestCallBack<UpUserParser>() {
            @Override
            public void onResponseSuccess(UpUserParser upUserParser) {
                // The expert row may be null when there are no experts; the topic step then leaves
                // it out.
                getHotTopicRequest(initExpertData(upUserParser.getList()));
            }

            @Override
            public void onResponseError(UpUserParser upUserParser) {
                mRefreshLayout.setRefreshing(false);
                ToastUtils.$(App.getAppContext().getApplicationContext(),upUserParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void getHotTopicRequest(final ObjectBean bean)
    {
        Request request = RequestUtils.hotTopicRequest(new FindHotTopicParser(), new RequestCallBack<FindHotTopicParser>() {
            @Override
            public void onResponseSuccess(FindHotTopicParser parser) {

                // The old rows are cleared and the adapter notified only now that topics have
                // arrived, so a failed expert or topic request leaves the previous list on screen.
                mList.clear();
                notifyDataSetChange();
                if(bean!=null)
                    mList.add(bean);
                mList.addAll(initData(parser.getList()));
                // notifyRefresh later appends the video rows to mList without calling setData
                // again.
                mAdapter.setData(mList);
                notifyDataSetChange();

                // Page 1 of the videos is requested only after the topic rows are in place, so the
                // video title always follows them.
                getHotVideoRequest(1);
            }

            @Override
            public void onResponseError(FindHotTopicParser parser) {
                mRefreshLayout.setRefreshing(false);
                ToastUtils.$(App.getAppContext().getApplicationContext(),parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void getHotVideoRequest(final int page)
    {
        Request request = RequestUtils.hotVideoRequest(page,new FindHotVideoParser(), new RequestCallBack<FindHotVideoParser>() {
            @Override
            public void onResponseSuccess(FindHotVideoParser parser) {

                // Stops the refresh spinner for load-more responses as well as refreshes.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page==1,parser.getList());
            }

            @Override
            public void onResponseError(FindHotVideoParser parser) {
                mRefreshLayout.setRefreshing(false);
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if(page>1)
                {
                    // The qualified super call runs the base class's onLoadMoreData and skips this
                    // class's override, which would send another request; for example, a failed
                    // page 3 passes 2 back to the base class.
                    FindFragmentV2.super.onLoadMoreData(page-1);
                }
                notifyLoadMoreFinish(page==1);
                ToastUtils.$(App.getAppContext().getApplicationContext(),parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private List<ObjectBean> initData(List<List<TopicBean>> list)
    {
        List<ObjectBean> tempList = new ArrayList<>();
        // A null or empty group list gives no rows at all, not even the title; for example, 3
        // groups give 4 rows: the title plus 3 topic rows.
        if(list!=null&&!list.isEmpty())
        {
            ObjectBean objectBean = new ObjectBean();
            TitleBean titleBean = new TitleBean();
            titleBean.setTitle("热门话题");
            objectBean.setType(FindAdapter.ITEM_HOT_TOPIC_TITLE);
            objectBean.setObject(titleBean);
            tempList.add(objectBean);

            // Each inner list of topics becomes one row, so the adapter receives a whole group per
            // row.
            for(int i=0;i<list.size();i++)
            {
                ObjectBean bean = new ObjectBean();
                bean.setType(FindAdapter.ITEM_HOT_TOPIC);
                List<TopicBean> listBean = list.get(i);
                bean.setObject(listBean);
                tempList.add(bean);
            }
        }
        return tempList;
    }

    /**
     * 专家列表项，列表为空时返回null
     */
    private ObjectBean initExpertData(List<ExpertBean> list)
    {
        ObjectBean bean=null;
        if(list!=null&&!list.isEmpty())
        {
            bean = new ObjectBean();
            // The whole expert list goes into a single row, not one row per expert.
            bean.setType(FindAdapter.ITEM_HOT_UP);
            bean.setObject(list);
        }
        return bean;
    }

    public void notifyRefresh(boolean isRefresh,List<List<VideoBean>> data)
    {
        // The refresh branch appends instead of clearing, because getHotTopicRequest has already
        // cleared mList and added the expert and topic rows before asking for page 1.
        if(isRefresh)
        {
            if(data!=null&&!data.isEmpty())
            {
                //热门视频标题
                ObjectBean objectBean = new ObjectBean();
                TitleBean titleBean = new TitleBean();
                titleBean.setTitle("热门视频");
                objectBean.setType(FindAdapter.ITEM_HOT_VIDEO_TITLE);
                objectBean.setObject(titleBean);
                mList.add(objectBean);

                mList.addAll(initVideoList(data));

                // For example, 7 video groups add a title plus 7 rows and end loading, while 10 or
                // more keep load-more active.
                if(data.size()<10)
                    notifyLoadMoreFinish(true);
                else
                    notifyDataSetChange();
            }
        }
        else
        {
            // On later pages 10 or more groups mean more may follow, while a shorter or empty page
            // ends loading.
            if(data!=null&&!data.isEmpty()&&data.size()>=10)
            {
                mList.addAll(initVideoList(data));
                notifyLoadMoreFinish(false);
            }
            else
            {
                if(data!=null&&!data.isEmpty())
                    mList.addAll(initVideoList(data));//如果达到最后一页，还有数量，数据就要及时更新
                notifyLoadMoreFinish(true);
            }
        }
    }

    private List<ObjectBean> initVideoList(List<List<VideoBean>> list)
    {
        // Every caller has already checked that list is non-null; each inner list of videos
        // becomes one row.
        List<ObjectBean> tempList = new ArrayList<>(list.size());
        for(int i=0;i<list.size();i++)
        {
            ObjectBean bean = new ObjectBean();
            bean.setType(FindAdapter.ITEM_HOT_VIDEO);
            List<VideoBean> listBean = list.get(i);
            bean.setObject(listBean);
            tempList.add(bean);
        }
        return tempList;
    }
}
