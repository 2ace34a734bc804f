/* Small working replacement of the com.convenitent.framework library: adapter base. */
package com.convenitent.framework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** RecyclerView adapter holding an optional item click listener that subclasses fire. */
public abstract class SupportRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Empty listener to override. */
    public static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
