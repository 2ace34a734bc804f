/*
 * Runs a paged list of experts on a titled screen, built on a base list fragment that owns the
 * recycler view, the refresh layout and paging. The first page is fetched when data is requested
 * or on pull-to-refresh, and later pages as the user scrolls. Each reply is reset by initData and
 * merged into mList by notifyRefresh, which decides whether more pages may load. The adapter made
 * in getAdapter sends row clicks, follow changes and confirmed unfollows back here, and those lead
 * to the expert page or to a follow request.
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
import com.dradavan.show.adapter.UpUserAdapter;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.fragment.base.SupportListTitleFragment;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.parser.UpUserParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the people of interest (experts not yet followed); each can be followed in place and
 * unfollowed after a confirm. mList is the list the adapter is given, so row positions index it.
 */
public class InterestPeopleFragment extends SupportListTitleFragment {
    /**
     * Grows across pages and is cleared only when page 1 comes back with rows, so an empty first
     * page leaves the old rows in it.
     */
    private List<ExpertBean> mList = new ArrayList<>();
    /**
     * Set in getAdapter; notifyRefresh calls setData on it, so the base class must ask for the
     * adapter before any first page with rows arrives.
     */
    private UpUserAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base list view is created with R.id.layout as its parent and then added into it, so
        // the title bar from this layout sits around the list.
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        ViewGroup viewGroup = ViewUtils.$(view, R.id.layout);
        View parentView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view, getResources().getString(R.string.str_interest_people));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, because mRecyclerView is only there once the base class has set up its
        // views.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.attr.colorAccent};
    }

    @Override
    public void requestData() {
        // Shows the refresh spinner before the first page is fetched; the reply turns it off
        // again.
        autoRefresh(true);
        request(1);
    }

    @Override
    public void onLoadMoreData(int page) {
        // The base class is updated first, and then the page number it passes is fetched.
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
        // Both callbacks work on the page number captured here, so a late reply is still handled
        // as the page it asked for.
        Request request = RequestUtils.upMoreRequest(page, new UpUserParser(), new RequestCallBack<UpUserParser>() {
            @Override
            public void onResponseSuccess(UpUserParser videoParser) {
                // Stops the spinner only on success; the error path leaves it to notifyError.
                mRefreshLayout.setRefreshing(false);
                List<ExpertBean> list = initData(videoParser.getList());
                // Only page 1 counts as a refresh; for example, page 3 appends to the list and
                // never clears it.
                notifyRefresh(page == 1, list);
            }

            @Override
            public void onResponseError(UpUserParser videoParser) {
                // The failed page is passed on so the base class can tell a failed refresh from a
                // failed load-more.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void addFollowRequest(final int position) {
        // The user confirmed is kept and looked up again when the reply arrives, as the list may
        // have been reloaded or lost rows in between.
        final ExpertBean bean = mList.get(position);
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
     * Uses 20 rows as the full-page mark. On a refresh with 15 rows, the list is replaced and
     * load-more is closed. With 20 rows, the list is replaced and redrawn, and load-more stays
     * open. On a later page, a null, empty or short reply appends whatever rows it has and closes
     * load-more. A reply of 20 or more rows appends them and keeps load-more open.
     */
    public void notifyRefresh(boolean isRefresh, List<ExpertBean> list) {
        if (isRefresh) {
            if (list == null || list.isEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
                // The list is cleared and the adapter told before the new rows go in, so the
                // adapter never shows stale rows mixed with the new page.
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

    /**
     * Sets relation status to 0 on each bean, so every row starts in the same follow state
     * whatever the server sent. A null or empty list is returned as it came.
     */
    private List<ExpertBean> initData(List<ExpertBean> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ExpertBean bean = list.get(i);
                bean.setRelation_status(0);
            }
        }
        return list;
    }

    @Override
    public View getEmptyView() {
        // Inflated against the base parent view but not attached, leaving the base class to place
        // it.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, getParentView(), false);
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ContextCompat.getDrawable(getActivity(), R.drawable.bg_line));
        // Makes the divider one dp tall, turned into pixels for the device.
        itemDecoration.setHeight(DisplayUtils.$dp2px(1f));
        return itemDecoration;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // A new adapter is made on each call and replaces the field, so mAdapter is always the one
        // most recently handed to the base class.
        mAdapter = new UpUserAdapter(getActivity());
        mAdapter.setOnFollowStatusListener(new UpUserAdapter.OnFollowStatusListener() {
            @Override
            public void onCancelFollow(final int position) {
                // Passes false along with the title and message; the row's request is only sent
                // from the confirm below.
                mDialogFactory.showConfirmDialog("提示", "您确定要取消关注吗？", false
                        , new ConfirmDialogFragment.ConfirmDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is closed for any button, but only the positive
                                // button leads to addFollowRequest for that position.
                                dialog.dismiss();
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    addFollowRequest(position);
                                }
                            }
                        });
            }

            @Override
            public void onAddFollow(int position) {
                // Only redraws that row, with no request from this fragment.
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        });
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end of mList are ignored, so a row the adapter shows
                // beyond the data opens nothing.
                if (position < mList.size()) {
                    ExpertBean bean = mList.get(position);
                    JumpUtils.intentToExpertPage(getActivity(), bean.getUuid());
                }
            }
        });
        return mAdapter;
    }

}
