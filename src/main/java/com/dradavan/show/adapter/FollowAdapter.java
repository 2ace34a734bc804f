/*
 * Binds a single-layout list of FollowBean users, and each row shows an avatar, a name, info text
 * and a follow toggle whose look comes from isFollow(). Tapping a followed toggle hands the
 * position to OnFollowStatusListener.onCancelFollow and sends no request. Tapping an unfollowed
 * one sends a follow request, and on success the bean is updated and onAddFollow is called.
 * Nothing here notifies the RecyclerView, so a changed row shows its new state only when it is
 * bound again. Row taps go to the inherited item click listener.
 */
package com.dradavan.show.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.bean.FollowBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.RequestUtils;

import java.util.List;

public class FollowAdapter extends SupportRecyclerViewAdapter<FollowAdapter.ViewHolder> {
    private List<FollowBean> mList;
    /**
     * Optional: when it is null, cancel taps do nothing and a successful follow only updates the
     * bean.
     */
    private OnFollowStatusListener mListener;

    public interface OnFollowStatusListener {
        void onAddFollow(int position);

        void onCancelFollow(int position);
    }

    public void setOnFollowStatusListener(OnFollowStatusListener listener) {
        this.mListener = listener;
    }

    public void setData(List<FollowBean> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FollowBean bean = mList.get(position);
        // The position captured at bind time is passed as is to the inherited listener, which may
        // be unset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.mNameView.setText(bean.getName());
        holder.mInfoView.setText(bean.getInfo());
        ImageLoader.getInstance().displayImage(bean.getPhoto(), holder.mHeadView, AppUtils.avatorCircleOptions);
        // Both branches set the icon, color and text, so a recycled row never keeps the other
        // state's look.
        if (bean.isFollow()) {
            Drawable drawable = ContextCompat.getDrawable(holder.mFollowView.getContext(), R.drawable.ic_item_followed_selector);
            // setCompoundDrawables draws a drawable only within bounds already set on it, so the
            // bounds are first set to its minimum size; with the default empty bounds the icon
            // would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mFollowView.setCompoundDrawables(null, drawable, null, null);
            holder.mFollowView.setTextColor(ContextCompat.getColor(holder.mFollowView.getContext(), R.color.colorAccent));
            holder.mFollowView.setText("已关注");
        } else {
            Drawable drawable = ContextCompat.getDrawable(holder.mFollowView.getContext(), R.drawable.ic_item_follow_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mFollowView.setCompoundDrawables(null, drawable, null, null);
            holder.mFollowView.setTextColor(ContextCompat.getColor(holder.mFollowView.getContext(), R.color.tab_text_color));
            holder.mFollowView.setText("未关注");
        }
        holder.mFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean's state at click time, so after a successful follow the same
                // button calls cancel instead of following again.
                if (bean.isFollow()) {
                    if (null != mListener) {
                        mListener.onCancelFollow(position);
                    }
                } else {
                    addFollowRequest(position);
                }
            }
        });
    }

    private void addFollowRequest(final int position) {
        // Looks the bean up by position again when the tap happens, not at bind time.
        final FollowBean bean = mList.get(position);
        Request request = RequestUtils.addFollowRequest(bean.getUuid(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser parser) {
                // Any status other than 1 marks the bean as not followed.
                bean.setFollow(parser.getStatus() == 1);
                if (null != mListener) {
                    mListener.onAddFollow(position);
                }
            }

            @Override
            public void onResponseError(StatusParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHeadView;
        private TextView mNameView;
        private TextView mInfoView;
        private TextView mFollowView;

        public ViewHolder(View itemView) {
            super(itemView);
            mHeadView = ViewUtils.$(itemView, R.id.iv_head);
            mNameView = ViewUtils.$(itemView, R.id.tv_name);
            mInfoView = ViewUtils.$(itemView, R.id.tv_info);
            mFollowView = ViewUtils.$(itemView, R.id.tv_follow);
        }
    }
}
