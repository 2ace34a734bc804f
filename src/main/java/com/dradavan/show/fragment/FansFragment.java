/*
 * Shows a paged, pull-to-refresh list of fans fetched with RequestUtils.fansRequest, with the list
 * placed under a title bar. The first load, pull-to-refresh and load-more all go through
 * request(page). Its success callback clears each fan's follow flag and passes the page to
 * notifyRefresh, which merges it into mList, the same list the adapter holds. Tapping a row opens
 * that person's expert page. Cancelling a follow first asks for confirmation, then sends a request
 * keyed by the fan's uuid and drops the row when it succeeds.
 */
package com.dradavan.show.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.dialog.ConfirmDialogFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.DividerItemDecoration;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.FollowAdapter;
import com.dradavan.show.bean.FollowBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.FollowParser;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FansFragment extends SupportListTitleFragment {


    /**
     * Created in getAdapter and used by notifyRefresh, so getAdapter must run before the first
     * response arrives.
     */
    private FollowAdapter mAdapter;
    /**
     * The rows backing the adapter, shared with it through setData; the adapter's click positions
     * index into this list.
     */
    private List<FollowBean> mList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fragment's own layout is inflated first, and the base class's list view is built
        // inside its R.id.layout group, so the title bar and the list share one view tree.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view, getResources().getString(R.string.str_center_mine_fans));


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRecyclerView is used only after super.onActivityCreated has returned.
        mRecyclerView.setHasFixedSize(true);
    }


    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }


    @Override
    public void requestData() {
        // Shows the refresh spinner during the first load; the success callback in request turns
        // it off.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);
        // Page 1 is the first page, so any other page number from the base class appends rows.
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
        // The callback turns page == 1 into a replace and any other page into an append, so the
        // page number must be captured here.
        Request request = RequestUtils.fansRequest(page, new FollowParser(), new RequestCallBack<FollowParser>() {
            @Override
            public void onResponseSuccess(FollowParser videoParser) {
                mRefreshLayout.setRefreshing(false);
                List<FollowBean> list = videoParser.getList();
                list = initData(list);
                notifyRefresh(page == 1, list);

            }

            @Override
            public void onResponseError(FollowParser videoParser) {
                // notifyError is given the failed page so the base class can react to the right
                // load.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void addFollowRequest(final int position) {
        // The fan confirmed is kept and looked up again when the response arrives, as the list
        // may have been reloaded or lost rows in between.
        final FollowBean bean = mList.get(position);
        Request request = RequestUtils.addFollowRequest(bean.getUuid(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser parser) {
                removeRow(mList, bean);
            }

            @Override
            public void onResponseError(StatusParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Uses 20 rows as the full page size. For example, a first page of 7 fans replaces the list
     * and closes load-more at once.
     */
    public void notifyRefresh(boolean isRefresh, List<FollowBean> list) {
        if (isRefresh) {// 第一页
            if (list != null && !list.isEmpty()) {
                hideEmptyView();
                mList.clear();
                // Redraws the emptied list before the new page is added and handed to the adapter.
                notifyDataSetChange();
                mList.addAll(list);
                mAdapter.setData(mList);
                if (list.size() < 20) {
                    notifyLoadMoreFinish(true);
                } else {
                    notifyDataSetChange();
                }
            } else {
                // An empty or null first page only switches to the empty view.
                showEmptyView();
            }
        } else {
            // A later page with 20 or more rows is appended and keeps load-more open. A page of 12
            // is appended and closes it. An empty or null page only closes it.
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

    /**
     * 初始化数据 默认isFollow为false 取消关注，
     */
    private List<FollowBean> initData(List<FollowBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFollow(false);
            }
        }
        // The same list is returned after being changed in place; a null or empty list passes
        // through unchanged.
        return list;
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        // The divider is drawn 1dp high between vertical rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(getActivity(), R.drawable.bg_line));
        itemDecoration.setHeight(DisplayUtils.$dp2px(1f));
        return itemDecoration;
    }


    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new FollowAdapter();
        mAdapter.setOnFollowStatusListener(new FollowAdapter.OnFollowStatusListener() {
            @Override
            public void onCancelFollow(final int position) {
                // The row is not removed here; removal waits for the confirmed request to succeed.
                mDialogFactory.showConfirmDialog("提示", "您确定要取消关注吗？", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog closes on any button, but only the positive button sends the
                        // request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            addFollowRequest(position);
                        }

                    }
                });
            }

            @Override
            public void onAddFollow(int position) {
                //关注img,刷新该项,不能删除，否则position会造成错乱不准确
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        });
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past mList.size() are ignored, so a click on a row with no fan
                // behind it opens nothing.
                if (position < mList.size()) {
                    FollowBean bean = mList.get(position);
                    JumpUtils.intentToExpertPage(getActivity(), bean.getUuid());
                }
            }
        });
        return mAdapter;
    }


}
