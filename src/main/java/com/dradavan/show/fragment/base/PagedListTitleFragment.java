/*
 * Wraps the parent's list view inside a titled frame and drives paging through one subclass hook.
 * requestData and onRefreshData both call request(1), and onLoadMoreData calls request(page). The
 * subclass hands each page back through notifyRefresh, which fills mList and tells the list
 * whether more pages may follow. mList is shared with the subclass adapter.
 */
package com.dradavan.show.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下分页列表（评论、粉丝、问答消息，我的问答，消息中心）的公共部分：每页 20 条，首页为空时显示空视图。
 * 子类给出标题、请求第 page 页（成功时停止刷新并调用 notifyRefresh，失败时调用 notifyError）和展示 mList 的 adapter。
 */
public abstract class PagedListTitleFragment<T> extends SupportListTitleFragment {
    protected List<T> mList = new ArrayList<>();

    public abstract String getTitle();

    public abstract void request(int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's list layout is built with the frame's inner layout as container, then added
        // into it, so the title bar sits above the list.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup root = ViewUtils.$(view, R.id.layout);
        View layout = super.onCreateView(inflater, root, savedInstanceState);
        root.addView(layout);
        // mRecyclerView is assigned by super.onCreateView, so this line has to come after that
        // call.
        mRecyclerView.setHasFixedSize(true);
        initTitleView(view, getTitle());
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

    /**
     * Pages hold 20 items: a shorter page ends load-more. An empty first page shows the empty
     * view and ends load-more too.
     */
    public void notifyRefresh(boolean isFromFirst, List<T> list) {
        // Example: a first page of 7 items fills mList with 7 and ends load-more. A later page of
        // 20 is appended and keeps load-more open. A later page of 3 is appended and ends it.
        if (isFromFirst) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
                notifyLoadMoreFinish(true);
            } else {
                hideEmptyView();
                // The adapter hears of the cleared list before the refill; only a full page of 20
                // gets a second notifyDataSetChange after the add.
                mList.clear();
                notifyDataSetChange();
                mList.addAll(list);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            }
        } else {
            // An empty later page leaves mList unchanged and does not show the empty view; only an
            // empty first page does that.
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
}
