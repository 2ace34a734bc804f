/* Small working replacement of the com.convenitent.framework library: pull-to-refresh / load-more list fragment. */
package com.convenitent.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.convenitent.framework.view.LoadMoreRecyclerView;

/**
 * List page built in code: a FrameLayout (getParentView()) holding the empty view (getEmptyView(),
 * GONE at first) under a SwipeRefreshLayout (mRefreshLayout) that wraps mRecyclerView.
 * onCreateView returns that root NOT attached to the container. onActivityCreated wires the list
 * (layout manager, divider, getAdapter() once, header, footer and load-more, refresh colours) and
 * then calls requestData() once per view as soon as the page is user-visible (pager pages when
 * their tab is first shown, other fragments right there). Pull-to-refresh calls onRefreshData();
 * reaching the end calls onLoadMoreData(page) with page 2, 3, ... while load-more is armed.
 */
public abstract class SupportListFragment extends SupportFragment {
    protected LoadMoreRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;
    private FrameLayout mParentView;
    private View mEmptyView;
    private int mPage = 1;
    private boolean mWired;
    private boolean mLoaded;

    /** First load and reloads; subclasses usually do autoRefresh(true) and request page 1. */
    public abstract void requestData();

    /** Called once per view; the list shows it wrapped with the header and footer rows. */
    public abstract RecyclerView.Adapter getAdapter();

    /** Base part of pull-to-refresh: page counter back to 1, load-more re-armed. Loads nothing. */
    public void onRefreshData() {
        resetPaging();
    }

    /** Base part of load-more: records the page. Loads nothing. */
    public void onLoadMoreData(int page) {
        mPage = page;
    }

    public boolean getLoadMoreEnable() {
        return false;
    }

    /** Colour ids of the refresh spinner: attr ids (theme colours) or color resource ids. */
    public int[] getRefreshIconColor() {
        return new int[]{android.R.attr.colorAccent};
    }

    public View getEmptyView() {
        return null;
    }

    public RecyclerView.ItemDecoration getDriverLine() {
        return null;
    }

    public boolean getHeaderEnable() {
        return false;
    }

    public View getHeaderView(ViewGroup parent) {
        return null;
    }

    public RecyclerView.LayoutManager getLayoutManager(LoadMoreRecyclerView recyclerView) {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /** Default load-more footer: a small spinner and "正在加载…". */
    public View getFooterView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载…");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    /** The root of the list view; parent for inflating the empty view. */
    public ViewGroup getParentView() {
        return mParentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mParentView = new FrameLayout(context);
        mParentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new LoadMoreRecyclerView(context);
        mRefreshLayout.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEmptyView = getEmptyView();
        if (mEmptyView != null) {
            // Under the refresh layout, so pulling down still refreshes an empty page.
            mEmptyView.setVisibility(View.GONE);
            mParentView.addView(mEmptyView);
        }
        mParentView.addView(mRefreshLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWired = false;
        mLoaded = false;
        mPage = 1;
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(getLayoutManager(mRecyclerView));
        RecyclerView.ItemDecoration divider = getDriverLine();
        if (divider != null) {
            mRecyclerView.addItemDecoration(divider);
        }
        mRecyclerView.setAdapter(getAdapter());
        if (getHeaderEnable()) {
            mRecyclerView.setHeaderView(getHeaderView(mRecyclerView));
        }
        if (getLoadMoreEnable()) {
            mRecyclerView.setFooterLoadMoreView(getFooterView(mRecyclerView));
            mRecyclerView.setAutoLoadMoreEnable(true);
            mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onLoadMoreData(++mPage);
                }
            });
        }
        int[] colors = resolveColors(getRefreshIconColor());
        if (colors.length > 0) {
            mRefreshLayout.setColorSchemeColors(colors);
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });
        mWired = true;
        firstLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            firstLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWired = false;
    }

    private void firstLoad() {
        if (mWired && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            requestData();
        }
    }

    private void resetPaging() {
        mPage = 1;
        mRecyclerView.setLoadingMore(false);
        mRecyclerView.setAutoLoadMoreEnable(getLoadMoreEnable());
    }

    /** Resolves attr ids through the theme and color ids through the resources. */
    private int[] resolveColors(int[] ids) {
        if (ids == null) {
            return new int[0];
        }
        int[] colors = new int[ids.length];
        int n = 0;
        for (int id : ids) {
            if ("attr".equals(getResources().getResourceTypeName(id))) {
                TypedValue value = new TypedValue();
                if (getContext().getTheme().resolveAttribute(id, value, true)) {
                    colors[n++] = value.resourceId != 0 ? ContextCompat.getColor(getContext(), value.resourceId) : value.data;
                }
            } else {
                colors[n++] = ContextCompat.getColor(getContext(), id);
            }
        }
        return java.util.Arrays.copyOf(colors, n);
    }

    /**
     * Shows (true) or hides the refresh spinner. true also resets the page counter and re-arms
     * load-more, as the caller then loads page 1. Does not call onRefreshData().
     */
    public void autoRefresh(boolean refreshing) {
        if (refreshing) {
            resetPaging();
        }
        mRefreshLayout.setRefreshing(refreshing);
    }

    /** notifyDataSetChanged() on the list's adapter. */
    public void notifyDataSetChange() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /** Ends a load: noMore true = last page reached (load-more off); refreshes the rows. */
    public void notifyLoadMoreFinish(boolean noMore) {
        mRecyclerView.notifyMoreFinish(noMore);
    }

    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
