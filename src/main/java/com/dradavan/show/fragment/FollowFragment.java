/*
 * Shows a paged list of the accounts the user follows, with a title bar, dividers and an empty
 * view. request(page) fetches a page, initData marks every entry as followed, and notifyRefresh
 * either replaces mList for page 1 or appends to it for later pages. A page with fewer than 20
 * entries ends load-more. Cancelling a follow asks for confirmation, sends addFollowRequest with
 * the row's uuid, and removes that row when the request succeeds.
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

/**
 * @descpition 我的关注
 */
public class FollowFragment extends SupportListTitleFragment {

    private FollowAdapter mAdapter;

    /**
     * Holds the rows that mAdapter shows, and positions from the adapter's listeners index into
     * it.
     */
    private List<FollowBean> mList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base list view is built with the inner layout container as its parent and then added
        // to it, so the title bar and the list share this layout.
        View view = inflater.inflate(R.layout.fragment_live,container,false);
        ViewGroup viewGroup = ViewUtils.$(view,R.id.layout);
        View parentView = super.onCreateView(inflater,viewGroup,savedInstanceState);
        viewGroup.addView(parentView);
        initTitleView(view,getResources().getString(R.string.str_center_mine_follow));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRecyclerView exists only after the base class's onActivityCreated, so this call has to
        // follow super.
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public int[] getRefreshIconColor() {

        return new int[]{
                R.attr.colorAccent//获取attr属性值
        };
    }

    @Override
    public void requestData() {

        // Shows the refresh spinner, then loads page 1; the spinner stops when the response
        // arrives, whether it succeeded or failed.
        autoRefresh(true);
        request(1);
    }

    @Override
    public boolean getLoadMoreEnable() {
        return true;
    }

    @Override
    public void onLoadMoreData(int page) {
        super.onLoadMoreData(page);

        // The base class's onLoadMoreData runs first and this then fetches the page it was given.
        request(page);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();

        // A pull-to-refresh always starts again from page 1, which notifyRefresh treats as a
        // replacement of the list.
        request(1);
    }

    private void request(final int page)
    {
        Request request = RequestUtils.followRequest(page,new FollowParser(), new RequestCallBack<FollowParser>() {
            @Override
            public void onResponseSuccess(FollowParser videoParser) {
                // The spinner is stopped before notifyRefresh on both first and later pages.
                mRefreshLayout.setRefreshing(false);
                // initData changes the parsed entries in place, and a null list stays null for
                // notifyRefresh to handle.
                List<FollowBean> list = initData(videoParser.getList());
                notifyRefresh(page==1,list);
            }

            @Override
            public void onResponseError(FollowParser videoParser) {
                // The base class's notifyError receives the page, so first-page and load-more
                // failures can be handled differently.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(),videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void addFollowRequest(final int position)
    {
        // The bean is captured when the user confirms, so the success callback removes that entry
        // even if the rows shift before the response arrives.
        final FollowBean bean = mList.get(position);
        Request request = RequestUtils.addFollowRequest(bean.getUuid(),new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser parser) {
                removeRow(mList, bean);
            }

            @Override
            public void onResponseError(StatusParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(),parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    public void notifyRefresh(boolean isRefresh,List<FollowBean> data)
    {
        if(isRefresh)
        {
            if(data!=null&&!data.isEmpty())
            {
                // A non-empty first page hides any empty view left by an earlier empty result.
                hideEmptyView();

                mList.clear();
                // Notifying right after clear makes the adapter drop the old rows before the new
                // ones are added.
                notifyDataSetChange();
                mList.addAll(data);
                mAdapter.setData(mList);
                // For example, 12 entries fill the list and end load-more, while exactly 20 keep
                // it active.
                if(data.size()<20)
                    notifyLoadMoreFinish(true);
                else
                    notifyDataSetChange();
            }
            else
                showEmptyView();
        }
        else
        {
            // On later pages, 20 or more entries keep loading active, while a shorter page is
            // still appended and then ends loading.
            if(data!=null&&!data.isEmpty()&&data.size()>=20)
            {
                mList.addAll(data);
                notifyLoadMoreFinish(false);
            }
            else
            {
                if(data!=null&&!data.isEmpty())
                    mList.addAll(data);//如果达到最后一页，还有数量，数据就要及时更新
                notifyLoadMoreFinish(true);
            }
        }
    }

    private List<FollowBean> initData(List<FollowBean> list)
    {
        if(list!=null&&list.size()>0)
        {
            for(int i=0;i<list.size();i++)
            {
                FollowBean bean = list.get(i);
                // Every entry on this list is one the user follows, so each is marked as followed
                // before it is shown.
                bean.setFollow(true);
            }
        }

        return list;
    }

    @Override
    public View getEmptyView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,getParentView(),false);
    }

    @Override
    public RecyclerView.ItemDecoration getDriverLine() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,ContextCompat.getDrawable(getActivity(),R.drawable.bg_line));
        // The divider uses the bg_line drawable with its height set to 1 dp converted to pixels.
        itemDecoration.setHeight(DisplayUtils.$dp2px(1.0F));
        return itemDecoration;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new FollowAdapter();
        mAdapter.setOnFollowStatusListener(new FollowAdapter.OnFollowStatusListener() {
            @Override
            public void onCancelFollow(final int position) {
                // The dialog only asks for confirmation; nothing is sent unless the user presses
                // the positive button.
                mDialogFactory.showConfirmDialog("提示", "您确定要取消关注吗？", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed for every button, but only BUTTON_POSITIVE sends
                        // the request for that position.
                        if(which==DialogInterface.BUTTON_POSITIVE)
                            addFollowRequest(position);
                    }
                });
            }

            @Override
            public void onAddFollow(int position) {
                // Following again sends no request here; it only redraws that row.
                mRecyclerView.getAdapter().notifyItemChanged(position);
            }
        });
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps at positions beyond mList's rows are ignored, so mList.get never receives
                // an index that is out of range.
                if(position<mList.size())
                {
                    FollowBean bean = mList.get(position);
                    JumpUtils.intentToExpertPage(getActivity(),bean.getUuid());
                }
            }
        });
        return mAdapter;
    }

}
