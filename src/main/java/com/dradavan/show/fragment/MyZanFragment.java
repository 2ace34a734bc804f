/*
 * Shows a paged list of NotificationZanMessage items under a title bar, fetched with Volley, and
 * opens a video page when one is tapped. The base list fragment calls requestData, onRefreshData
 * or onLoadMoreData, each of which calls request with a page number. The success callback hands
 * the parser's list to notifyRefresh, which replaces mList for page 1 and appends to it for later
 * pages. A page under 20 items ends load-more, and a failure is reported to the base class with
 * the page that failed.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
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
import com.dradavan.show.adapter.MessageZanListAdapter;
import com.dradavan.show.bean.NotificationZanMessage;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.NotificationListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class MyZanFragment extends SupportListTitleFragment {
    private MessageZanListAdapter mAdapter;
    private List<NotificationZanMessage> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list view is inflated into the R.id.layout container and added to it, so the
        // returned view holds the title bar and the list together.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup root = ViewUtils.$(view, R.id.layout);
        View layout = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(layout);
        mRecyclerView.setHasFixedSize(true);
        initTitleView(view, "点赞");
        return view;
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // Page 1 is requested with the refresh indicator already showing.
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


    private void request(final int page) {
        // The leading 1 is passed to the request builder as given, and page is final so the
        // callback can read it.
        Request request = RequestUtils.messageZanRequest(1, page, new NotificationListParser(), new RequestCallBack<NotificationListParser>() {
            @Override
            public void onResponseSuccess(NotificationListParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                List<NotificationZanMessage> list = videoParser.getMessageBeen();
                // Replaces the list when page is 1, and appends otherwise.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(NotificationListParser videoParser) {
                // The base class gets the failed page, and the parser's tips text is shown as a
                // toast.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Example: a first page of 5 items clears mList, adds the 5 and ends load-more. A later page
     * of 20 is appended with load-more left open, and a later page that is null or empty adds
     * nothing and ends load-more. A null or empty first page shows the empty view without touching
     * mList.
     */
    public void notifyRefresh(boolean isFromFirst, List<NotificationZanMessage> list) {
        if (isFromFirst) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                // The adapter is notified of the cleared list before mList is refilled and passed
                // back with setData.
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


    @Override
    public View getEmptyView() {
        // Returned unattached, with getParentView used only for layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // mAdapter is assigned here and used by notifyRefresh, so it must exist before any
        // successful response.
        mAdapter = new MessageZanListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // No bounds check guards position here. getVideo_id must be a decimal integer
                // string, or Integer.parseInt throws NumberFormatException.
                JumpUtils.intentToVideoDetailPage(getActivity(), Integer.parseInt(mAdapter.getItemData(position).getVideo_id()));
            }
        });
        return mAdapter;
    }

}
