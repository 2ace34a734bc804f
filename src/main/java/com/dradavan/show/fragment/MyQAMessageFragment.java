/*
 * Lists Q&A reply messages page by page under the title "问答", following the PagedListTitleFragment
 * flow. request fetches a page through messageQARequest. The rows, together with whether this was
 * page 1, go to notifyRefresh. The adapter is given the base's mList. A tap opens the salon detail
 * page for that message.
 */
package com.dradavan.show.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.dradavan.show.App;
import com.dradavan.show.adapter.MessageQAListAdapter;
import com.dradavan.show.bean.MessageQABean;
import com.dradavan.show.fragment.base.PagedListTitleFragment;
import com.dradavan.show.parser.MessageQAListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

/**
 * 问答消息：我参与的问答有了新回复，点击打开该问答。
 */
public class MyQAMessageFragment extends PagedListTitleFragment<MessageQABean> {
    private MessageQAListAdapter mAdapter;

    @Override
    public String getTitle() {
        return "问答";
    }

    @Override
    public void request(final int page) {
        Request request = RequestUtils.messageQARequest(5, page, new MessageQAListParser(), new RequestCallBack<MessageQAListParser>() {
            @Override
            public void onResponseSuccess(MessageQAListParser parser) {
                // The success path stops the refresh spinner here. The error path only calls
                // notifyError and shows the tip.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, parser.getMessageBeen());
            }

            @Override
            public void onResponseError(MessageQAListParser parser) {
                // The failing page number goes to notifyError, so the base knows which load
                // failed.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new MessageQAListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end of mList are ignored, so no out-of-range row is
                // read.
                if (position < mList.size()) {
                    // Opens the salon detail page with the message's id, the same page
                    // MyQAFragment opens for its own rows.
                    JumpUtils.intentToSalonDetail(getActivity(), mAdapter.getItemData(position).getId());
                }
            }
        });
        return mAdapter;
    }

}
