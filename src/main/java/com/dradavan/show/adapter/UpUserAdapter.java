/*
 * Lists experts with a follow button on each row. The adapter sends follow requests itself but
 * hands unfollowing to the host. Binding draws each button as followed or not from the bean's
 * relation_status. A click first requires login, then either calls
 * OnFollowStatusListener.onCancelFollow or queues a Volley follow request through
 * addFollowRequest. On success that request writes the returned status into the same bean and
 * reports onAddFollow, leaving any refresh of the row to the listener.
 */
package com.dradavan.show.adapter;

import android.content.Context;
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
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import java.util.List;

public class UpUserAdapter extends SupportRecyclerViewAdapter<UpUserAdapter.ViewHolder> {
	private List<ExpertBean> mList;
	private OnFollowStatusListener mListener;
	private Context mContext;

	public UpUserAdapter(Context context) {
		mContext = context;
	}

	public void setOnFollowStatusListener(OnFollowStatusListener listener) {
		this.mListener = listener;
	}

	/**
	 * Replaces the list without notifying the RecyclerView, so the caller must refresh the view.
	 */
	public void setData(List<ExpertBean> list) {
		this.mList = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final ExpertBean bean = mList.get(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		holder.mNameView.setText(bean.getName());
		holder.mInfoView.setText(bean.getInfo());
		ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.mHeadView, AppUtils.avatorCircleOptions);
		if (bean.getRelation_status() == 1) {//已关注
			Drawable drawable = ContextCompat.getDrawable(holder.mFollowView.getContext(), R.drawable.ic_item_followed_selector);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without this the icon would have empty bounds and not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.mFollowView.setCompoundDrawables(null, drawable, null, null);
			holder.mFollowView.setTextColor(ContextCompat.getColor(holder.mFollowView.getContext(), R.color.colorAccent));
			holder.mFollowView.setText("已关注");
		} else {//未关注
			// This branch resets the icon, the colour and the text in full because holders are
			// recycled from rows in either state.
			Drawable drawable = ContextCompat.getDrawable(holder.mFollowView.getContext(), R.drawable.ic_item_follow_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.mFollowView.setCompoundDrawables(null, drawable, null, null);
			holder.mFollowView.setTextColor(ContextCompat.getColor(holder.mFollowView.getContext(), R.color.tab_text_color));
			holder.mFollowView.setText("未关注");
		}
		holder.mFollowView.setOnClickListener(new View.OnClickListener() {//去关注
			@Override
			public void onClick(View v) {
				// Logged-out users go to the login page whatever the row's state. A status of 1
				// means followed, so that click asks the listener to unfollow and the adapter
				// changes nothing itself.
				if (Variable.getInstance().isLogin()) {
					if (bean.getRelation_status() == 1) {
						if (mListener != null) {
							mListener.onCancelFollow(position);
						}
					} else {
						addFollowRequest(position);
					}
				} else {
					JumpUtils.intentToLoginPage(mContext);
				}
			}
		});
	}

	/**
	 * The success callback changes the bean held in the list, so the new state shows on the next
	 * bind of that row; nothing here rebinds it.
	 */
	private void addFollowRequest(final int position) {
		final ExpertBean bean = mList.get(position);
		Request request = RequestUtils.addFollowRequest(bean.getUuid(), new StatusParser(), new RequestCallBack<StatusParser>() {
			@Override
			public void onResponseSuccess(StatusParser parser) {
				bean.setRelation_status(parser.getStatus());
				if (mListener != null) {
					mListener.onAddFollow(position);
				}
			}

			@Override
			public void onResponseError(StatusParser parser) {
				// On error the parser's tips are shown in a toast through the application context.
				ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
			}
		});
		// Queues the request on the shared Volley instance obtained from the application context;
		// the response arrives later through the callbacks above.
		VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
	}


	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}


	/**
	 * Holds the four row views, looked up by id once when the holder is created.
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

	/**
	 * The host implements this to react to follow changes; both methods receive the position of
	 * the row that was clicked.
	 */
	public interface OnFollowStatusListener {
		void onAddFollow(int position);

		void onCancelFollow(int position);
	}

}
