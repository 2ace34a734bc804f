/*
 * Holds the title, description and time texts of one system message row, resolved once by R.id in
 * the constructor so binding code can fill them on every bind.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class SystemMessageHolder extends RecyclerView.ViewHolder {

    public TextView tv_title;
    public TextView tv_desc;
    public TextView tv_time;

    public SystemMessageHolder(View itemView) {
        super(itemView);
        tv_title = ViewUtils.$(itemView, R.id.tv_title);
        tv_desc = ViewUtils.$(itemView, R.id.tv_desc);
        tv_time = ViewUtils.$(itemView, R.id.tv_time);
    }

}
