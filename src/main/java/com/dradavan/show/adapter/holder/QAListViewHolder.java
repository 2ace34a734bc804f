/*
 * Holds the views of one question-and-answer list row: the head and cover images, name and
 * description texts, a label flow layout, a participate group, a user group and the title. The
 * constructor resolves each once from the item view by R.id, so the adapter can bind them on every
 * reuse of the holder.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;
import com.dradavan.show.widget.LabelFlowLayout;

public class QAListViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_head;
    public ImageView iv_cover;
    public TextView tv_name;
    public TextView tv_person_desc;
    /**
     * Typed as the app's own LabelFlowLayout, so the view with id flowlayout in the row layout has
     * to be of that class.
     */
    public LabelFlowLayout flowlayout;
    public LinearLayout ll_participate;
    /**
     * Kept as a RelativeLayout field, so binding code can act on the whole user area as one view.
     */
    public RelativeLayout rl_user;
    public TextView tv_title;

    public QAListViewHolder(View itemView) {
        super(itemView);

        iv_head = ViewUtils.$(itemView, R.id.iv_head);
        iv_cover = ViewUtils.$(itemView, R.id.iv_cover);
        tv_name = ViewUtils.$(itemView, R.id.tv_name);
        tv_person_desc = ViewUtils.$(itemView, R.id.tv_person_desc);
        flowlayout = ViewUtils.$(itemView, R.id.flowlayout);
        ll_participate = ViewUtils.$(itemView, R.id.ll_participate);
        rl_user = ViewUtils.$(itemView, R.id.rl_user);
        tv_title = ViewUtils.$(itemView, R.id.tv_title);
    }

}
