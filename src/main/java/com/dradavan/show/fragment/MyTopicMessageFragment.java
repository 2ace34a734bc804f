/*
 * Shows a paged list of topic notifications under a title bar, fetched with Volley. The base list
 * fragment drives the flow. requestData, onRefreshData and onLoadMoreData each call request with a
 * page number, and the success callback passes the parsed items to notifyRefresh. notifyRefresh
 * rebuilds mList from page 1 or appends later pages to it, and any page with fewer than 20 items
 * ends load-more. Item clicks check the position against mList before opening a topic.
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
import com.dradavan.show.adapter.MessageTopicListAdapter;
import com.dradavan.show.bean.NotificationTopicMessage;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.MessageTopicListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTopicMessageFragment extends SupportListTitleFragment {
    private MessageTopicListAdapter mAdapter;
    private List<NotificationTopicMessage> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list view is built inside the R.id.layout container of this layout and added to
        // it, and setHasFixedSize is called only after super.onCreateView has returned.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup root = ViewUtils.$(view, R.id.layout);
        View layout = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(layout);
        mRecyclerView.setHasFixedSize(true);
        initTitleView(view, "话题");
        return view;
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // The first load shows the refresh indicator before page 1 is requested.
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
        // The first argument 4 is passed to the request builder as given. page is final so the
        // callback can tell page 1 from later pages.
        Request request = RequestUtils.messageTopicRequest(4, page, new MessageTopicListParser(), new RequestCallBack<MessageTopicListParser>() {
            @Override
            public void onResponseSuccess(MessageTopicListParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                List<NotificationTopicMessage> list = videoParser.getMessageBeen();
                // page == 1 makes notifyRefresh replace mList instead of appending to it.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(MessageTopicListParser videoParser) {
                // The failed page number goes to the base class, and the parser's tips text is
                // shown as a toast.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Example: page 1 with 12 items clears mList, fills it with the 12 and ends load-more, while
     * page 1 with 20 items keeps load-more on. For a later page, 20 items are appended and
     * load-more stays open, 7 are appended and it ends, and null or empty appends nothing and
     * ends. A null or empty first page only shows the empty view and leaves mList as it was.
     */
    public void notifyRefresh(boolean isFromFirst, List<NotificationTopicMessage> list) {
        if (isFromFirst) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                mList.clear();
                // The adapter is notified while mList is empty, before the new items are added and
                // handed over with setData.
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
        // attachToRoot is false, so the parent view only supplies layout params and the view is
        // returned unattached.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is created on each call and stored in mAdapter. notifyRefresh calls
        // setData on it, so this must run before the first successful response.
        mAdapter = new MessageTopicListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past mList.size() are ignored, and the id is read from the
                // adapter's item at that position.
                if (position < mList.size()) {
                    JumpUtils.intentToTopicDetail(getActivity(), mAdapter.getItemData(position).getId());
                }
            }
        });
        return mAdapter;
    }

}
