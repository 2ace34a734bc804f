/*
 * Feeds a RecyclerView from a list of ObjectBean wrappers whose getType() picks one of three row
 * layouts: a fixed header, an introduction block, or a video card. setData stores the list, and
 * getItemViewType and onCreateViewHolder turn each wrapper's type into a matching holder.
 * onBindViewHolder then casts the wrapped object to TitleBean or VideoBean to fill that holder.
 * Video cards wire their controls to playTimesRequest, which reports a play, and zanRequest, which
 * toggles a like; both go on the shared Volley queue. zanRequest writes the server's answer back
 * into the same VideoBean that later binds read, so the card shows the new state even after it
 * scrolls away and returns.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.InfoViewHolder;
import com.dradavan.show.adapter.holder.TitleViewHolder;
import com.dradavan.show.adapter.holder.VideoViewHolder;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.List;

public class ObjectVideoAdapter extends SupportRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * Every ObjectBean.getType() in the list must be one of these three values, because
     * onCreateViewHolder builds a holder only for them.
     */
    public static final int TYPE_TITLE = 10;
    public static final int TYPE_INFO = 11;
    public static final int TYPE_NORMAL = 12;

    /**
     * Held by reference and null until setData runs; while null the adapter reports zero rows.
     */
    private List<ObjectBean> mList;
    private Context mContext;
    /**
     * Fixed at construction and read only by the introduction row: 0 selects the first heading,
     * any other value the second.
     */
    private int type;

    public ObjectVideoAdapter(Context context, int type) {
        this.mContext = context;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // The 0 fallback is never used while the list is null, since getItemCount then returns 0
        // and RecyclerView asks for no position.
        return mList != null ? mList.get(position).getType() : 0;
    }

    /**
     * Only swaps the reference; nothing here tells RecyclerView that the data changed, so the
     * caller must notify the adapter after calling this.
     */
    public void setData(List<ObjectBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null when viewType is none of the three constants.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
                holder = new TitleViewHolder(view);
                break;
            case TYPE_INFO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info, parent, false);
                holder = new InfoViewHolder(view);
                break;
            case TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_TITLE:
                ((TitleViewHolder) holder).mTitleView.setText("视频列表");
                break;
            case TYPE_INFO:
                // An introduction row's payload must be a TitleBean; its getTitle() becomes the
                // body text under the heading.
                TitleBean infoBean = (TitleBean) mList.get(position).getObject();
                if (type == 0) {
                    ((InfoViewHolder) holder).mTitleView.setText("简介");
                } else {
                    ((InfoViewHolder) holder).mTitleView.setText("团队简介");
                }
                ((InfoViewHolder) holder).mContentView.setText(infoBean.getTitle());
                break;
            case TYPE_NORMAL:
                // Final so that the anonymous listeners below capture this row's bean; the cast
                // requires a VideoBean payload for this type.
                final VideoBean bean = (VideoBean) mList.get(position).getObject();

                // Listeners are replaced on every bind because holders are reused, and this one
                // reports the position captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, position);
                        }
                    }
                });

                ((VideoViewHolder) holder).mNameView.setText(bean.getUser_name());
                // Both images load asynchronously through ImageLoader: the avatar with the circle
                // options and the preview frame into the player's thumbnail view.
                ImageLoader.getInstance().displayImage(bean.getUser_avatar(), ((VideoViewHolder) holder).mHeadView, AppUtils.avatorCircleOptions);
                ImageLoader.getInstance().displayImage(bean.getPre_image(), ((VideoViewHolder) holder).mPlayer.thumbImageView, AppUtils.videoOptions);
                ((VideoViewHolder) holder).mPlayer.setOnVideoLickListener(new JCVideoPlayerStandardNormal.OnVideoClickListener() {
                    @Override
                    public void jumpTo() {
                        JumpUtils.intentToVideoBlackPage(((VideoViewHolder) holder).mPlayer.getContext(), bean);
                    }
                });

                //先reset
                ((VideoViewHolder) holder).mPlayer.release();
                ((VideoViewHolder) holder).mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
                    @Override
                    public void onPlay() {
                        // Each play start on this card sends one playTimesRequest for the bound
                        // bean.
                        playTimesRequest(bean);
                    }
                });
                ((VideoViewHolder) holder).mPlayer.setUp(bean.getUrl(), 1, "");
                ((VideoViewHolder) holder).mLabelLayout.removeAllViews();
                // Labels from a previously bound video were removed just above. A null or empty
                // channel list hides the strip; otherwise one label view is inflated per channel,
                // so 3 channels give 3 labels.
                if (bean.getChannel_list() != null && bean.getChannel_list().size() > 0) {
                    ((VideoViewHolder) holder).mLabelLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.getChannel_list().size(); i++) {
                        VideoBean.ChannelListBean item = bean.getChannel_list().get(i);
                        View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_label, ((VideoViewHolder) holder).mLabelLayout, false);
                        TextView label = ViewUtils.$(labelView, R.id.tv_label);
                        label.setText(item.getName());
                        ((VideoViewHolder) holder).mLabelLayout.addView(labelView);
                    }
                } else {
                    ((VideoViewHolder) holder).mLabelLayout.setVisibility(View.GONE);
                }

                ((VideoViewHolder) holder).mHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the avatar opens the expert page for the video's uploader,
                        // identified by user uuid.
                        JumpUtils.intentToExpertPage(mContext, bean.getUser_uuid());
                    }
                });
                ((VideoViewHolder) holder).mInfoView.setText(bean.getDescription());

                String zanNumber;
                // A zero count shows the str_zan text instead of a number: 0 likes shows that
                // text, 12 likes shows "12".
                if (bean.getLike_num() == 0)
                    zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                else
                    zanNumber = String.valueOf(bean.getLike_num());
                ((VideoViewHolder) holder).mZanCountView.setText(zanNumber);
                // Status 0 shows the plain icon; any other value shows the selected one.
                if (bean.getLike_status() == 0) {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_normal);
                } else {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_selected);
                }
                ((VideoViewHolder) holder).mZanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-out taps open the login page and send nothing. The holder and
                        // bean are passed along so the response can check whether this card still
                        // shows the video.
                        if (Variable.getInstance().isLogin()) {
                            zanRequest((VideoViewHolder) holder, bean);
                        } else {
                            JumpUtils.intentToLoginPage(mContext);
                        }
                    }
                });

                String commentNumber;
                // Compares the string form of the count, so a count that prints as "0" shows the
                // str_comment text and any other count shows as a number.
                if (TextUtils.equals(String.valueOf(bean.getComment_num()), "0"))
                    commentNumber = holder.itemView.getContext().getResources().getString(R.string.str_comment);
                else
                    commentNumber = String.valueOf(bean.getComment_num());
                ((VideoViewHolder) holder).mCommentCountView.setText(commentNumber);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Reports one play of the video by its id. A successful reply is ignored and an error only
     * shows the server's tips as a toast, so no view depends on the result.
     */
    private void playTimesRequest(VideoBean bean) {
        Request<BaseParser> request = RequestUtils.playTimesRequest(bean.getId(), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {
            }

            @Override
            public void onResponseError(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    private void zanRequest(final VideoViewHolder holder, final VideoBean bean) {
        // Sends the video id; the StatusParser reply carries the new like status and the new
        // total.
        Request<StatusParser> request = RequestUtils.zanRequest(bean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                // The server's tips are shown as a toast on success as well as on error.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // The bean is updated before the holder check below, so a card that has scrolled
                // away still shows the new state the next time it is bound.
                bean.setLike_status(videoParser.getStatus());
                bean.setLike_num(videoParser.getNum());
                // A holder re-bound to another row while the answer was on its way keeps that
                // row's views.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || mList.get(holder.getAdapterPosition()).getObject() != bean) {
                    return;
                }
                // Status 1 selects the filled icon, and any other value the plain one; both
                // branches apply the same zero-to-text rule to the count.
                if (videoParser.getStatus() == 1) {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_selected);
                    String zanNumber;
                    if (bean.getLike_num() == 0)
                        zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                    else
                        zanNumber = String.valueOf(bean.getLike_num());
                    holder.mZanCountView.setText(zanNumber);
                } else {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_normal);
                    String zanNumber;
                    if (bean.getLike_num() == 0)
                        zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                    else
                        zanNumber = String.valueOf(bean.getLike_num());
                    holder.mZanCountView.setText(zanNumber);
                }
            }

            @Override
            public void onResponseError(StatusParser videoParser) {
                // On error the bean and the views keep their previous state; only the tips are
                // shown.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
