/*
 * Holds two slots of one topic detail row, each with a cover image, a name text and a header
 * image, suffixed 1 and 2. The constructor resolves every view once by R.id from the item view, so
 * binding code can fill both slots directly.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class TopicDetailVideoViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_cover1;
    public TextView tv_name1;
    public ImageView iv_header1;

    public ImageView iv_cover2;
    public TextView tv_name2;
    public ImageView iv_header2;
    /**
     * Only the second slot has a layout field, so binding code can act on that whole slot as one
     * view; the first slot has no such group.
     */
    public ViewGroup rl_layout2;

    public TopicDetailVideoViewHolder(View itemView) {
        super(itemView);

        iv_cover1 = ViewUtils.$(itemView, R.id.id_cover1);
        tv_name1 = ViewUtils.$(itemView, R.id.tv_name1);
        iv_header1 = ViewUtils.$(itemView, R.id.iv_header1);

        iv_cover2 = ViewUtils.$(itemView, R.id.id_cover2);
        tv_name2 = ViewUtils.$(itemView, R.id.tv_name2);
        iv_header2 = ViewUtils.$(itemView, R.id.iv_header2);
        rl_layout2 = ViewUtils.$(itemView, R.id.rl_layout2);
    }

}
