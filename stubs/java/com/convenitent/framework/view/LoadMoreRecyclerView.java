/* Small working replacement of the com.convenitent.framework library: RecyclerView with load-more. */
package com.convenitent.framework.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView whose adapter is wrapped to add an optional header row (position 0) and, while
 * auto load-more is enabled, a footer row at the end. The wrapper binds the app adapter with data
 * positions (header excluded) and forwards the app adapter's own notifications, shifted by the
 * header. getAdapter() returns the app adapter, so the callers' notifications use data positions
 * and reach the list through the wrapper. When the list was scrolled from its top to where the last
 * data row (or the footer) is visible, auto load-more is enabled and nothing is loading, it sets
 * loading and calls onLoadMore();
 * notifyMoreFinish(noMore) clears loading, enables auto load-more when !noMore and, once the caller's
 * own notifications of that turn are in, refreshes the rows unless the caller announced every change
 * itself (then only the footer row changes, so bound rows, e.g. a playing video, are not bound again).
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View mHeaderView;
    private View mFooterView;
    private boolean mAutoLoadMore;
    private boolean mLoadingMore;
    private boolean mFooterShown;
    private LoadMoreListener mLoadMoreListener;
    private AddOnCustomerScrollListener mScrollListener;
    private WrapAdapter mWrapAdapter;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface AddOnCustomerScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /** The app adapter (data positions); the list itself shows it through the wrapper. */
    @Override
    public Adapter getAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.mInner;
    }

    public void setOnCustomerScrollListener(AddOnCustomerScrollListener listener) {
        mScrollListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Header row shown at adapter position 0. */
    public void setHeaderView(View header) {
        mHeaderView = header;
        refresh();
    }

    public void setFooterLoadMoreView(View footer) {
        mFooterView = footer;
        refresh();
    }

    /** Arms or disarms load-more; the footer row exists only while armed. */
    public void setAutoLoadMoreEnable(boolean enable) {
        if (mAutoLoadMore != enable) {
            mAutoLoadMore = enable;
            refresh();
        }
    }

    public void setLoadingMore(boolean loading) {
        mLoadingMore = loading;
    }

    public void notifyMoreFinish(boolean noMore) {
        mLoadingMore = false;
        mAutoLoadMore = !noMore;
        post(mFinishSync);
    }

    private final Runnable mFinishSync = new Runnable() {
        @Override
        public void run() {
            if (mWrapAdapter == null || mWrapAdapter.mKnown != mWrapAdapter.mInner.getItemCount()) {
                refresh();
            } else if (mFooterShown != (mAutoLoadMore && mFooterView != null)) {
                mFooterShown = !mFooterShown;
                int footer = mWrapAdapter.headerCount() + mWrapAdapter.mKnown;
                if (mFooterShown) {
                    mWrapAdapter.notifyItemInserted(footer);
                } else {
                    mWrapAdapter.notifyItemRemoved(footer);
                }
            }
        }
    };

    private void refresh() {
        mFooterShown = mAutoLoadMore && mFooterView != null;
        if (mWrapAdapter != null) {
            mWrapAdapter.mKnown = mWrapAdapter.mInner.getItemCount();
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
        // Also reached after a layout that changed the visible range (dx = dy = 0); a list that
        // still shows its top was not scrolled to its end, so rows arriving there load nothing.
        if (mAutoLoadMore && !mLoadingMore && mLoadMoreListener != null && mWrapAdapter != null
                && mWrapAdapter.mInner.getItemCount() > 0
                && getLayoutManager() instanceof LinearLayoutManager
                && (dy > 0 || ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() > 0)
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    /** Adds the header and footer rows around the app adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mInner;
        /** Data rows the list has been told about. */
        int mKnown;
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mKnown = mInner.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerCount(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headerCount(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                mKnown += count;
                notifyItemRangeInserted(start + headerCount(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                mKnown -= count;
                notifyItemRangeRemoved(start + headerCount(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                mKnown = mInner.getItemCount();
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            mKnown = inner.getItemCount();
        }

        int headerCount() {
            return mHeaderView != null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return headerCount() + mInner.getItemCount() + (mFooterShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headerCount();
            if (p < 0) {
                return TYPE_HEADER;
            }
            return p < mInner.getItemCount() ? mInner.getItemViewType(p) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new ViewHolder(viewType == TYPE_HEADER ? mHeaderView : mFooterView) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                mInner.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mInner.registerAdapterDataObserver(mObserver);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }
    }
}
