/*
 * Lists the Q&A items the user takes part in, page by page under the title "我的问答", following the
 * PagedListTitleFragment flow. request fetches a page through myQARequest with a SalonListParser.
 * It hands the rows, together with whether this was page 1, to notifyRefresh. A tap opens the
 * salon detail page for that row's id.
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
import com.dradavan.show.adapter.QAListAdapter;
import com.dradavan.show.bean.QAListBean;
import com.dradavan.show.fragment.base.PagedListTitleFragment;
import com.dradavan.show.parser.SalonListParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

/**
 * 我的问答：我参与的问答列表，点击打开问答详情。
 */
public class MyQAFragment extends PagedListTitleFragment<QAListBean> {

    private QAListAdapter mAdapter;

    @Override
    public String getTitle() {
        return "我的问答";
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new QAListAdapter(getActivity());
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end of mList are ignored, so no out-of-range row is
                // read.
                if (position < mList.size()) {
                    // The row is read from mList directly, not through the adapter. The bounds
                    // check above guards the index.
                    JumpUtils.intentToSalonDetail(getActivity(), mList.get(position).getId());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void request(final int page) {
        Request request = RequestUtils.myQARequest(page, new SalonListParser(), new RequestCallBack<SalonListParser>() {
            @Override
            public void onResponseSuccess(SalonListParser salonListParser) {
                // The success path stops the refresh spinner here. The error path only calls
                // notifyError and shows the tip.
                mRefreshLayout.setRefreshing(false);
                notifyRefresh(page == 1, salonListParser.getQAListBean());
            }

            @Override
            public void onResponseError(SalonListParser parser) {
                // On error, the page number goes to notifyError and the server tip is toasted. No
                // rows are changed here.
                notifyError(page);
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
