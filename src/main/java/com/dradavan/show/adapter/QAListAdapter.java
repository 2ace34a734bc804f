/*
 * Adapts a list of QAListBean salon entries into cards from a single layout. Each card shows the
 * author, cover, title and a row of participant avatars. Taps go to the base class's item listener
 * or to an expert page. setData only swaps the list reference, so the caller must notify the
 * adapter.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.QAListViewHolder;
import com.dradavan.show.bean.QAListBean;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.wx.ovalimageview.RoundImageView;

import java.util.List;

/**
 * 沙龙列表
 */
public class QAListAdapter extends SupportRecyclerViewAdapter<QAListViewHolder> {

    /**
     * Held by reference and null until setData; getItemCount then reports 0.
     */
    private List<QAListBean> mList;
    private Context mContext;

    public QAListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<QAListBean> list) {
        mList = list;
    }

    @Override
    public QAListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_list_item, parent,
                false);
        QAListViewHolder holder = new QAListViewHolder(convertView);
        // Stores the holder on its root view, so code holding only the row view can get it back
        // with getTag.
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final QAListViewHolder holder, final int position) {
        // Only reached when getItemCount was nonzero, so the list has been set.
        final QAListBean qaListBean = mList.get(position);
        holder.tv_name.setText(qaListBean.getUser_name());
        // Position and job description are joined with "|", e.g. a position of "Editor" and a job
        // of "Film" show "Editor|Film".
        holder.tv_person_desc.setText(qaListBean.getPosition() + "|" + qaListBean.getJob_desc());
        ImageLoader.getInstance().displayImage(qaListBean.getAvatar(), holder.iv_head, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(qaListBean.getCover(), holder.iv_cover, AppUtils.videoOptions);
        holder.tv_title.setText(qaListBean.getTitle());
        List<QAListBean.CyUserBean> cyUserBeanList = qaListBean.getCy_user();
        // A null or empty cy_user hides the participant area, so a recycled row keeps no avatars
        // of the previous row.
        if (cyUserBeanList == null) {  //数据为空
            holder.ll_participate.setVisibility(View.GONE);
        } else {
            if (cyUserBeanList.size() == 0) {
                holder.ll_participate.setVisibility(View.GONE);

            } else {
                // Cleared before refilling so a recycled card does not pile up avatars from
                // earlier rows.
                holder.flowlayout.removeAllViews();
                holder.ll_participate.setVisibility(View.VISIBLE);


                for (final QAListBean.CyUserBean userBean : cyUserBeanList) {

                    // Each participant gets a 20dp round avatar built in code, so 3 participants
                    // give 3 image views.
                    RoundImageView imageView = new RoundImageView(mContext);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            DisplayUtils.$dp2px(20), DisplayUtils.$dp2px(20));
                    imageView.setLayoutParams(layoutParams);
                    holder.flowlayout.addView(imageView);
                    ImageLoader.getInstance().displayImage(userBean.getAvatar(), imageView, AppUtils.avatorOptions);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击头像，进入到专家页
                            JumpUtils.intentToExpertPage(mContext, userBean.getUuid());
                        }
                    });
                }
            }
        }
        // Re-set on every bind, so the listener receives the position this holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // The author block opens the author's expert page by the salon's uuid.
        holder.rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.intentToExpertPage(mContext, qaListBean.getUuid());
            }
        });


    }


    @Override
    public int getItemCount() {
        // Zero when no list is set, so onBindViewHolder is not called before setData.
        return mList != null ? mList.size() : 0;
    }
}
