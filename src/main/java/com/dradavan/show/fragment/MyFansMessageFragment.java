/*
 * Lists new-follower messages page by page under the title "粉丝", following the
 * PagedListTitleFragment flow. request fetches a page. The rows, together with whether this was
 * page 1, go to notifyRefresh. The adapter is given the base's mList. A tap opens the follower's
 * page.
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
import com.dradavan.show.adapter.MessageFansListAdapter;
import com.dradavan.show.bean.MessageFansBean;
import com.dradavan.show.fragment.base.PagedListTitleFragment;
import com.dradavan.show.parser.MessageFansListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

/**
 * 粉丝消息：新关注我的人，点击打开其主页。
 */
public class MyFansMessageFragment extends PagedListTitleFragment<MessageFansBean> {
    private MessageFansListAdapter mAdapter;

    @Override
    public String getTitle() {
        return "粉丝";
    }

    @Override
    public void request(final int page) {
        Request request = RequestUtils.messageFansRequest(3, page, new MessageFansListParser(), new RequestCallBack<MessageFansListParser>() {
            @Override
            public void onResponseSuccess(MessageFansListParser parser) {
                // The success path stops the refresh spinner here. The error path only calls
                // notifyError and shows the tip.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, parser.getMessageBeen());
            }

            @Override
            public void onResponseError(MessageFansListParser parser) {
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
        mAdapter = new MessageFansListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end of mList are ignored, so no out-of-range row is
                // read.
                if (position < mList.size()) {
                    // The follower's page is opened by uuid, not by a numeric id.
                    JumpUtils.intentToExpertPage(getActivity(), mAdapter.getItemData(position).getUuid());
                }
            }
        });
        return mAdapter;
    }

}
