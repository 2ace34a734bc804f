/*
 * Holds the cover image, header image and name text of one topic detail list row, resolved once by
 * R.id in the constructor so the adapter can bind them on each reuse.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class TopicDetailListViewHolder extends RecyclerView.ViewHolder {

    public ImageView id_cover;
    public ImageView iv_header;
    public TextView tv_name;

    public TopicDetailListViewHolder(View itemView) {
        super(itemView);

        id_cover = ViewUtils.$(itemView, R.id.id_cover);
        iv_header = ViewUtils.$(itemView, R.id.iv_header);
        tv_name = ViewUtils.$(itemView, R.id.tv_name);
    }

}
