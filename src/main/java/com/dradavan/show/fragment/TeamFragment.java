/*
 * Shows a paged list of team entries in a pull-to-refresh list whose loading is driven by the base
 * class. requestData, onRefreshData and onLoadMoreData all lead to request(page), whose Volley
 * callback hands the parsed list to notifyRefresh. notifyRefresh fills mList, which both the
 * adapter and the item click handler read. A page is taken to hold 20 entries, so a shorter page
 * ends load-more. getAdapter must have run before any response arrives, because notifyRefresh
 * writes through mAdapter.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.view.DividerItemDecoration;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.TeamAdapter;
import com.dradavan.show.bean.TeamBean;
import com.dradavan.show.parser.TeamParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends SupportListFragment {
    /**
     * Backing data for the list: replaced on page 1, appended to on later pages, and indexed by
     * item clicks.
     */
    private List<TeamBean> mList = new ArrayList<>();
    private TeamAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.color.colorAccent};
    }

    @Override
    public void requestData() {
        // Shows the refresh spinner before the first page is fetched; the response callbacks turn
        // it off.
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
    public boolean getLoadMoreEnable() {
        return true;
    }

    /**
     * Page 1 replaces the list; any higher page appends. Errors toast, stop the spinner and end
     * the load.
     */
    private void request(final int page) {
        Request request = RequestUtils.teamRequest(page, new TeamParser(), new RequestCallBack<TeamParser>() {
            @Override
            public void onResponseSuccess(TeamParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, videoParser.getList());
            }

            @Override
            public void onResponseError(TeamParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // A failed first page ends loading; a failed later page is asked for again on the
                // next load-more.
                if (page > 1) {
                    TeamFragment.super.onLoadMoreData(page - 1);
                }
                notifyLoadMoreFinish(page == 1);
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /**
     * isRefresh is true only for page 1. A first page of 12 entries replaces mList and ends
     * load-more, while 20 entries leave load-more open. On a later page, 20 entries are appended
     * and loading continues, while 7 are appended and loading ends. An empty or null later page
     * just ends it.
     */
    public void notifyRefresh(boolean isRefresh, List<TeamBean> list) {
        if (isRefresh) {
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                // Notifies while the list is empty, before refilling, so the old rows are dropped
                // first.
                notifyDataSetChange();
                mList.addAll(list);
                // mList itself is handed to the adapter, so entries appended on later pages go
                // into the list the adapter was given.
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                // An empty or null first page leaves mList untouched and shows the empty layout
                // instead.
                showEmptyView();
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

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new TeamAdapter();
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions at or past mList's size, so only rows backed by data open a
                // detail page.
                if (position < mList.size()) {
                    JumpUtils.intentToHospitalDetailPage(getActivity(),mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL);
        // Leaves a 10dp gap between rows.
        decoration.setHeight(DisplayUtils.$dp2px(10f));
        return decoration;
    }
}
