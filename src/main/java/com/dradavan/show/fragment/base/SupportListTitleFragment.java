package com.dradavan.show.fragment.base;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

import java.util.List;

public abstract class SupportListTitleFragment extends SupportListFragment {
    /**
     * Subclasses must call an initTitleView overload before using mToolbar or mTitleView; both
     * stay null until then.
     */
    protected TextView mTitleView;
    protected Toolbar mToolbar;
    private OnFinishListener mListener;

    /**
     * With a listener set, the toolbar back arrow calls it instead of finishing the activity.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.mListener = listener;
    }

    /**
     * Requires the host to be an AppCompatActivity and the layout to contain tv_title and
     * tool_bar; the toolbar becomes the support action bar with the up arrow shown.
     */
    public void initTitleView(View view) {
        mTitleView = ViewUtils.$(view, R.id.tv_title);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        // Clears the toolbar's own title so only the TextView shows text.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after initTitleView still
                // takes effect.
                if (mListener != null) {
                    mListener.onFinish();
                } else {
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public int[] getRefreshIconColor() {
        return new int[]{R.color.colorAccent};
    }

    /**
     * Same as initTitleView(View) but also sets the title text.
     */
    public void initTitleView(View view, String title) {
        mTitleView = ViewUtils.$(view, R.id.tv_title);
        mTitleView.setText(title);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFinish();
                } else {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Only valid after initTitleView has installed the support action bar.
     */
    public void hideBackView() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Must be called after initTitleView, as mToolbar is null before it.
     */
    public void setBackDrawable(Drawable drawable) {
        mToolbar.setNavigationIcon(drawable);
    }

    public void setBackDrawable(int res) {
        mToolbar.setNavigationIcon(res);
    }


    /**
     * A failed request stops the spinner: a failed first page ends loading, a failed later page is
     * asked for again on the next load-more (the base's onLoadMoreData only records the page).
     */
    public void notifyError(int page) {
        mRefreshLayout.setRefreshing(false);
        if (page > 1) {
            super.onLoadMoreData(page - 1);
        }
        notifyLoadMoreFinish(page == 1);
    }

    /**
     * Removes the row of bean after a confirmed unfollow. The row is looked up now, as the list
     * may have been reloaded or lost rows since the confirm; a reloaded list no longer holds it and
     * is left as it came. The rows below are rebound, so their clicks carry their new positions,
     * and an emptied list shows the empty view.
     */
    protected void removeRow(List<?> list, Object bean) {
        int index = list.indexOf(bean);
        if (index < 0) {
            return;
        }
        list.remove(index);
        mRecyclerView.getAdapter().notifyItemRemoved(index);
        mRecyclerView.getAdapter().notifyItemRangeChanged(index, list.size() - index);
        if (list.size() == 0) {
            showEmptyView();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
