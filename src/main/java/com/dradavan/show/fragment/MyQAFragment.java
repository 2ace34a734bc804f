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
import com.dradavan.show.adapter.QAListAdapter;
import com.dradavan.show.bean.QAListBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.SalonListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答：我发布过视频的问答列表，点击打开问答详情。
 */
public class MyQAFragment extends SupportListTitleFragment {

    private QAListAdapter mAdapter;
    private List<QAListBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup root = ViewUtils.$(view, R.id.layout);
        View layout = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(layout);
        initTitleView(view, "我的问答");
        return view;
    }

    @Override
    public void requestData() {
        autoRefresh(true);
        request(1);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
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

    private void request(final int page) {
        Request request = RequestUtils.myQARequest(page, new SalonListParser(), new RequestCallBack<SalonListParser>() {
            @Override
            public void onResponseSuccess(SalonListParser salonListParser) {
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, salonListParser.getQAListBean());
            }

            @Override
            public void onResponseError(SalonListParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Pages hold 20 items: a shorter page ends load-more. An empty first page shows the empty
     * view.
     */
    public void notifyRefresh(boolean isRefresh, List<QAListBean> list) {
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
