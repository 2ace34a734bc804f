/*
 * Shows a paged list of comments under a title bar and picks the data source from the TYPE
 * argument: 0 asks for answers to the user and 1 for the user's own comments. Paging follows one
 * scheme. requestData and onRefreshData load page 1 and onLoadMoreData loads later pages.
 * notifyRefresh replaces mList for page 1, appends for later pages, and finishes load-more when a
 * page has fewer than 20 items. The adapter receives the same type and this fragment. A matching
 * activity result reloads the list from page 1.
 */
package com.dradavan.show.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.DividerItemDecoration;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.MyCommentsAdapter;
import com.dradavan.show.bean.CommentBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.CommentParser;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentListFragment extends SupportListTitleFragment {
    /**
     * The argument key read in onCreate to choose which endpoint request calls.
     */
    public static final String TYPE = "TYPE";
    /**
     * The tab index CommentsFragment passes as TYPE; stays 1 when the page is opened without it.
     */
    private int type = 1; // 0: answerMeRequest, 1: commentRequest
    private List<CommentBean> mList = new ArrayList<>();
    private MyCommentsAdapter mAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a non-null arguments bundle.
        type = getArguments().getInt(TYPE, type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        // The base list view is built into the inner container and added to it, so the list sits
        // inside this layout under the title.
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        mRecyclerView.setHasFixedSize(true);
        initTitleView(view, "我的评论");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void requestData() {
        // Shows the refresh indicator, then fetches page 1 from the source chosen by type.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        // The base class receives the page first; if the request fails, notifyError is called with
        // the same page.
        super.onLoadMoreData(page);
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    private void request(final int page) {
        Request request = null;
        // type is read on every request, so it selects the endpoint for refreshes and load-more
        // alike.
        switch (type) {
            case 0:
                // Both branches share the same handling: page 1 replaces the list, other pages
                // append, and errors end the load and show a toast.
                request = RequestUtils.answerMeRequest(page, new CommentParser(), new RequestCallBack<CommentParser>() {
                    @Override
                    public void onResponseSuccess(CommentParser parser) {
                        mRefreshLayout.setRefreshing(false);
                        List<CommentBean> list = parser.getList();
                        notifyRefresh(page == 1, list);
                    }

                    @Override
                    public void onResponseError(CommentParser parser) {
                        notifyError(page);
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
                break;
            case 1:
                request = RequestUtils.commentRequest(page, new CommentParser(), new RequestCallBack<CommentParser>() {
                    @Override
                    public void onResponseSuccess(CommentParser parser) {
                        mRefreshLayout.setRefreshing(false);
                        List<CommentBean> list = parser.getList();
                        notifyRefresh(page == 1, list);
                    }

                    @Override
                    public void onResponseError(CommentParser parser) {
                        notifyError(page);
                        ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
                    }
                });
                break;
        }
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public void notifyRefresh(boolean isRefresh, List<CommentBean> list) {
        // For page 1, an empty or null result shows the empty view and leaves mList unchanged.
        // Example: a first page of 12 fills mList with 12 and finishes load-more at once, while a
        // first page of 20 refreshes the adapter instead.
        if(isRefresh) {
            if(list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if(list.size() < 20)
                    notifyLoadMoreFinish(true);
                else
                    notifyDataSetChange();
            }
        } else {
            // Later pages are appended only when non-empty. Fewer than 20 items call
            // notifyLoadMoreFinish(true), and 20 or more call it with false.
            if(list == null || list.isEmpty() || list.size() < 20) {
                if(list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            } else {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            }
        }
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        // Dividers are drawn with the bg_line drawable and are 1dp tall.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.bg_line));
        itemDecoration.setHeight(DisplayUtils.$dp2px(1));
        return itemDecoration;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // The adapter receives the same type that chooses the endpoint, along with this fragment.
        mAdapter = new MyCommentsAdapter(type, this);
        return mAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 (the adapter's reply) with RESULT_OK reloads from page 1, so the new
        // reply shows up.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requestData();
        }
    }
}
