/*
 * Shows the message center: a header of five entries that each open one message list, above a
 * paged list of system messages. getHeaderView builds the header, and its clicks route through
 * onClick to JumpUtils. The body follows the PagedListTitleFragment flow: request fetches a page,
 * and the private adapter renders mList. Each row's create_time, a string of unix seconds, is
 * shown as a local date and time.
 */
package com.dradavan.show.fragment;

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
import com.dradavan.show.adapter.holder.SystemMessageHolder;
import com.dradavan.show.bean.SystemMessageBean;
import com.dradavan.show.fragment.base.PagedListTitleFragment;
import com.dradavan.show.parser.MessageListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息中心：头部是点赞、评论、粉丝、话题、问答各类消息的入口，下面是分页的系统消息。
 */
public class MyMessageFragment extends PagedListTitleFragment<SystemMessageBean> implements View.OnClickListener {
    private SystemMessageAdapter mAdapter;

    @Override
    public String getTitle() {
        return "消息";
    }

    @Override
    public boolean getHeaderEnable() {
        return true;
    }

    @Override
    public View getHeaderView(ViewGroup parent) {
        // The header is inflated against parent but not attached, so it gets the parent's layout
        // params and the base decides where it goes.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_header, parent, false);
        ViewUtils.$(view, R.id.tv_zan).setOnClickListener(this);
        ViewUtils.$(view, R.id.tv_comment).setOnClickListener(this);
        ViewUtils.$(view, R.id.tv_fans).setOnClickListener(this);
        ViewUtils.$(view, R.id.tv_topic).setOnClickListener(this);
        ViewUtils.$(view, R.id.tv_qa).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case matches one id wired in getHeaderView. An id wired there without a case here
        // does nothing when clicked.
        switch (v.getId()) {
            case R.id.tv_zan:
                JumpUtils.intentToMyZanFragment(getActivity());
                break;
            case R.id.tv_comment:
                JumpUtils.intentToMyCommentsFragment(getActivity());
                break;
            case R.id.tv_fans:
                JumpUtils.intentToMyFansFragment(getActivity());
                break;
            case R.id.tv_topic:
                JumpUtils.intentToMyTopicFragment(getActivity());
                break;
            case R.id.tv_qa:
                // intentToMyQAFragment opens the Q&A message list (MyQAMessageFragment).
                JumpUtils.intentToMyQAFragment(getActivity());
                break;
        }
    }

    @Override
    public void request(final int page) {
        Request request = RequestUtils.systemMessageRequest(page, new MessageListParser(), new RequestCallBack<MessageListParser>() {
            @Override
            public void onResponseSuccess(MessageListParser parser) {
                // The success path stops the refresh spinner here. The error path only calls
                // notifyError and shows the tip.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, parser.getMessageBeen());
            }

            @Override
            public void onResponseError(MessageListParser parser) {
                // The failing page number goes to notifyError, so the base knows which load
                // failed.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * No empty view, so the header links stay when there are no system messages.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new SystemMessageAdapter();
        mAdapter.setData(mList);
        return mAdapter;
    }

    /**
     * 系统消息行：标题、内容和时间（create_time 为秒）。
     */
    private static class SystemMessageAdapter extends SupportRecyclerViewAdapter<SystemMessageHolder> {
        /**
         * Set by setData from the base's list. getItemCount treats null as empty, so the adapter
         * can be built before any data arrives.
         */
        private List<SystemMessageBean> mList;

        public void setData(List<SystemMessageBean> list) {
            this.mList = list;
        }

        @Override
        public SystemMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_message, parent, false);
            return new SystemMessageHolder(view);
        }

        @Override
        public void onBindViewHolder(SystemMessageHolder holder, int position) {
            SystemMessageBean bean = mList.get(position);
            holder.tv_title.setText(bean.getTitle());
            holder.tv_desc.setText(bean.getDesc());
            // Formats in the device's default time zone and locale. A new formatter is made for
            // each bound row.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // create_time is in seconds and Date takes milliseconds, so the parsed long is
            // multiplied by 1000. For example, "60" becomes 60000 ms, one minute after the epoch.
            // A null or non-numeric create_time makes Long.parseLong throw NumberFormatException
            // while the row is bound.
            holder.tv_time.setText(sdf.format(new Date(Long.parseLong(bean.getCreate_time()) * 1000)));
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }
    }
}
