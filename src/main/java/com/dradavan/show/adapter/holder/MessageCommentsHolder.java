/*
 * Holds the four text views of one comment message row: title, reply, reply content and time. The
 * constructor resolves them once by R.id so the adapter can fill them on every bind.
 */
package com.dradavan.show.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

public class MessageCommentsHolder extends RecyclerView.ViewHolder {

    public TextView tv_title;
    public TextView tv_reply;
    public TextView tv_reply_content;
    public TextView tv_time;

    public MessageCommentsHolder(View itemView) {
        super(itemView);

        // Each field name matches its resource id, which makes every lookup easy to check against
        // the layout.
        tv_title = ViewUtils.$(itemView, R.id.tv_title);
        tv_reply = ViewUtils.$(itemView, R.id.tv_reply);
        tv_reply_content = ViewUtils.$(itemView, R.id.tv_reply_content);
        tv_time = ViewUtils.$(itemView, R.id.tv_time);
    }
}
