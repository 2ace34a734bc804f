/*
 * Shows the "my questions" list inside a titled page. onCreateView inflates an outer layout, lets
 * the list base class build its own view into the R.id.layout container, then sets the title, so
 * the list sits under the title bar. The base class gets the adapter, the divider and the refresh
 * colour from the overridden getters. Clicking an item only shows its position in a toast.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.DividerItemDecoration;
import com.dradavan.show.R;
import com.dradavan.show.adapter.AskAdapter;
import com.dradavan.show.fragment.base.SupportListTitleFragment;

/**
 * 我的提问界面
 */
public class AskFragment extends SupportListTitleFragment {
    private AskAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        // The base view is created with the inner container as its parent and then added to it by
        // hand, so the list is nested inside this fragment's layout instead of replacing it.
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view, getResources().getString(R.string.str_center_mine_ask));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int[] getRefreshIconColor() {
        // This returns an attribute id (R.attr), not a resolved colour value.
        return new int[]{R.attr.colorPrimary};
    }

    @Override
    public void requestData() {
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        // Each divider is 10dp tall.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        itemDecoration.setHeight(DisplayUtils.$dp2px(10));
        return itemDecoration;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Each call makes a new adapter and stores it in mAdapter, replacing any earlier one.
        mAdapter = new AskAdapter();
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtils.$(getContext(), "当前点击的位置：" + position);
            }
        });
        return mAdapter;
    }
}
