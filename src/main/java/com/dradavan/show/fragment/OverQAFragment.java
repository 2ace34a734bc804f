/*
 * Lists QAListBean entries fetched page by page through a salon list request, and opens the salon
 * detail for a tapped entry. The base list fragment calls requestData, onRefreshData or
 * onLoadMoreData, and each one calls request with a page number. The success callback passes the
 * parser's list to notifyRefresh, which replaces mList on page 1 and appends to it on later pages.
 * A page under 20 items ends load-more, and a failed later page hands the previous page number
 * back to the base class.
 */
package com.dradavan.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.QAListAdapter;
import com.dradavan.show.bean.QAListBean;
import com.dradavan.show.parser.SalonListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class OverQAFragment extends SupportListFragment {

    private QAListAdapter mAdapter;

    private List<QAListBean> mList = new ArrayList<>();

    @Override
    public void requestData() {
        // The refresh indicator is shown first, then page 1 is requested.
        autoRefresh(true);
        request(1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is stored in mAdapter on each call. notifyRefresh calls setData on it, so
        // it must exist before the first successful response.
        mAdapter = new QAListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps past the loaded items are ignored, and the salon id is read from mList.
                if (position < mList.size()) {
                    JumpUtils.intentToSalonDetail(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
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
    public boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    public View getEmptyView() {
        // Returned unattached, with getParentView supplying only layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    private void request(int page) {
        // Salon responses are parsed with SalonListParser, and only its QA list is used.
        Request request = RequestUtils.getSalonOverListRequest(page, new SalonListParser(), new RequestCallBack<SalonListParser>() {
            @Override
            public void onResponseSuccess(SalonListParser salonListParser) {
                mRefreshLayout.setRefreshing(false);
                List<QAListBean> list = salonListParser.getQAListBean();
                // page == 1 selects replacing over appending.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(SalonListParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if (page > 1) {
                    // The qualified super call reaches the base onLoadMoreData without sending a
                    // request. After page 2 fails, it receives 1.
                    OverQAFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Example: a first page of 15 entries clears mList, adds the 15 and ends load-more. A later
     * page of 20 is appended with load-more open, and a later page of 3 is appended and ends it. A
     * null or empty first page shows the empty view and leaves mList unchanged.
     */
    public void notifyRefresh(boolean isFromFirst, List<QAListBean> list) {
        if (isFromFirst) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                // The adapter is notified while mList is empty, before it is refilled and passed
                // in with setData.
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            }
        } else {
            if (list == null || list.isEmpty() || list.size() < 20) {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            } else {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            }
        }
    }

}
