/*
 * Shows a paged list of question-and-answer items fetched with the salon list request and opens
 * the salon detail page for a tapped item. Paging follows the base list fragment's hooks:
 * requestData and onRefreshData load page 1, and onLoadMoreData loads the page it is given.
 * request passes each reply to notifyRefresh, which fills mList and treats a page of 20 items as
 * meaning more may follow.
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

public class InProgressQAFragment extends SupportListFragment {

    private QAListAdapter mAdapter;
    /**
     * Loaded items in display order. notifyRefresh fills it, and the click handler reads salon ids
     * from it.
     */
    private List<QAListBean> mList = new ArrayList<>();

    @Override
    public void requestData() {
        autoRefresh(true);
        // The first page is requested with the refresh spinner shown; the reply clears it,
        // whether it succeeded or failed.
        request(1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is created on each call and kept in mAdapter for notifyRefresh. The click
        // guard ignores positions past the loaded items.
        mAdapter = new QAListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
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
        // The base records the requested page before it is fetched.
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
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    private void request(int page) {
        // page is captured by the callbacks, so each reply is handled as a refresh when it is 1
        // and as a load-more otherwise.
        Request request = RequestUtils.getSalonListRequest(page, new SalonListParser(), new RequestCallBack<SalonListParser>() {
            @Override
            public void onResponseSuccess(SalonListParser salonListParser) {
                mRefreshLayout.setRefreshing(false);
                // The spinner is cleared first, then the parsed items are handed to notifyRefresh.
                List<QAListBean> list = salonListParser.getQAListBean();
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(SalonListParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if (page > 1) {
                    InProgressQAFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public void notifyRefresh(boolean isRefresh, List<QAListBean> list) {
        // On refresh, an empty or null result shows the empty view and keeps the old items.
        // Otherwise the items are replaced, and a page under 20 ends loading. On load-more, 20 or
        // more items are appended and paging continues. Fewer items are appended and loading ends.
        // For example, pages of 20 and then 7 items stop after 27.
        if (isRefresh) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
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
            if (list != null && !list.isEmpty() && list.size() >= 20) {
                mList.addAll(list);
                notifyLoadMoreFinish(false);
            } else {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                notifyLoadMoreFinish(true);
            }
        }
    }
}
