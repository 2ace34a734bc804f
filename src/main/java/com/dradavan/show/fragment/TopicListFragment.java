/*
 * Shows a paged list of topics from myTopicListRequest under a title bar whose back control is
 * shown only when the "is_show_back" argument is true. request sends a Volley request for one
 * page, and its callback passes the result to notifyRefresh. notifyRefresh replaces mList for page
 * 1 and appends to it for later pages, and the adapter built in getAdapter receives that list.
 * Tapping a row opens that topic's detail page.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.TopicListAdapter;
import com.dradavan.show.bean.TopicBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.TopicListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListFragment extends SupportListTitleFragment {
    
    private TopicListAdapter mAdapter;
    private List<TopicBean> mList = new ArrayList<>();

    /**
     * False unless the arguments set "is_show_back" to true; getBoolean returns false for a
     * missing key, and with no arguments the field keeps its default.
     */
    private boolean isShowBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            isShowBack = getArguments().getBoolean("is_show_back");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);

        initTitleView(view, getResources().getString(R.string.find_tab_0));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the title views set up by initTitleView exist when the back
        // control is hidden.
        if(!isShowBack){
            hideBackView();
        }
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // The first load starts the refresh indicator and asks for page 1, the page that replaces
        // the list.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        request(1);
    }


    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(final int page) {
        // In the callback, a page of 1 marks a refresh and any other page is appended. Success
        // stops the refresh spinner; failure calls notifyError(page) and shows the parser's tip
        // text.
        Request request = RequestUtils.myTopicListRequest(page, new TopicListParser(), new RequestCallBack<TopicListParser>() {
            @Override
            public void onResponseSuccess(TopicListParser parser) {
                mRefreshLayout.setRefreshing(false);
                List<TopicBean> list = parser.getTopicList();
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(TopicListParser parser) {
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * 20 is the page-size threshold. A refresh with 8 topics binds them and calls
     * notifyLoadMoreFinish(true). A later page of 20 is appended with false, and a later page of 5
     * with true. An empty later page only calls notifyLoadMoreFinish(true). An empty refresh shows
     * the empty view and leaves mList as it was.
     */
    public void notifyRefresh(boolean isRefresh, List<TopicBean> list) {
        if (isRefresh) {

            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);

                if(list.size() < 20){
                    notifyLoadMoreFinish(true);
                }else{
                    notifyDataSetChange();
                }
            } else {
                showEmptyView();
            }
        } else {
            if (list != null && !list.isEmpty()) {
                if(list.size() >= 20){
                    mList.addAll(list);
                    notifyLoadMoreFinish(false);
                } else {
                    mList.addAll(list);
                    notifyLoadMoreFinish(true);
                }
            } else {
                notifyLoadMoreFinish(true);
            }
        }
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is created and stored on each call, and notifyRefresh relies on it. On
        // click, the position is bounded by mList's size, but the topic id is read from the
        // adapter's own item data.
        mAdapter = new TopicListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < mList.size()) {
                    JumpUtils.intentToTopicDetail(getActivity(), mAdapter.getItemData(position).getId());
                }
            }
        });
        return mAdapter;
    }
}
