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
import com.dradavan.show.adapter.MessageFansListAdapter;
import com.dradavan.show.bean.MessageFansBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.MessageFansListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝消息：新关注我的人，点击打开其主页。
 */
public class MyFansMessageFragment extends SupportListTitleFragment {
    private MessageFansListAdapter mAdapter;
    private List<MessageFansBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup root = ViewUtils.$(view, R.id.layout);
        View layout = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(layout);
        mRecyclerView.setHasFixedSize(true);
        initTitleView(view, "粉丝");
        return view;
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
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
        Request request = RequestUtils.messageFansRequest(3, page, new MessageFansListParser(), new RequestCallBack<MessageFansListParser>() {
            @Override
            public void onResponseSuccess(MessageFansListParser parser) {
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, parser.getMessageBeen());
            }

            @Override
            public void onResponseError(MessageFansListParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Pages hold 20 items: a shorter page ends load-more. An empty first page shows the empty
     * view.
     */
    public void notifyRefresh(boolean isFromFirst, List<MessageFansBean> list) {
        if (isFromFirst) {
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
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new MessageFansListAdapter(getActivity());
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < mList.size()) {
                    JumpUtils.intentToExpertPage(getActivity(), mAdapter.getItemData(position).getUuid());
                }
            }
        });
        return mAdapter;
    }

}
