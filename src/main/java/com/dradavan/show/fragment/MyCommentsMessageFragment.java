/*
 * Lists comment messages page by page under the title "评论", following the PagedListTitleFragment
 * flow. The base calls request with a page number. The response rows, together with whether this
 * was page 1, are handed to notifyRefresh. The adapter is given the base's mList. A tap opens the
 * video detail page for that row's video_id.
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
import com.dradavan.show.adapter.MessageCommentsListAdapter;
import com.dradavan.show.bean.MessageCommentsBean;
import com.dradavan.show.fragment.base.PagedListTitleFragment;
import com.dradavan.show.parser.MessageCommentsListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

/**
 * 评论消息：别人评论或回复了我，点击打开对应视频。
 */
public class MyCommentsMessageFragment extends PagedListTitleFragment<MessageCommentsBean> {
    private MessageCommentsListAdapter mAdapter;

    @Override
    public String getTitle() {
        return "评论";
    }

    @Override
    public void request(final int page) {
        Request request = RequestUtils.messageCommentsRequest(2, page, new MessageCommentsListParser(), new RequestCallBack<MessageCommentsListParser>() {
            @Override
            public void onResponseSuccess(MessageCommentsListParser parser) {
                // The success path stops the refresh spinner here. The error path only calls
                // notifyError and shows the tip.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, parser.getMessageBeen());
            }

            @Override
            public void onResponseError(MessageCommentsListParser parser) {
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
        mAdapter = new MessageCommentsListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps at positions at or past the end of mList are ignored, so no out-of-range
                // row is read.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mAdapter.getItemData(position).getVideo_id());
                }
            }
        });
        return mAdapter;
    }

}
