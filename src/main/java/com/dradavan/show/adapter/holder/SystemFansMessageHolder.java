/*
 * Holds the header image and name text of one fans system message row, found once by R.id in the
 * constructor so the adapter can set them on each bind.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class SystemFansMessageHolder extends RecyclerView.ViewHolder {

    public ImageView iv_header;
    public TextView tv_name;

    public SystemFansMessageHolder(View itemView) {
        super(itemView);

        iv_header = ViewUtils.$(itemView, R.id.iv_header);
        tv_name = ViewUtils.$(itemView, R.id.tv_name);

    }

}
