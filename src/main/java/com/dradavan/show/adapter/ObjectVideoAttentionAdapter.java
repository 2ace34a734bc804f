/*
 * Feeds a RecyclerView from ObjectBean wrappers that hold either a list of ExpertBean, drawn as
 * one strip of people to follow, or a VideoBean, drawn as a video card. The type codes differ from
 * ObjectVideoAdapter's: here 10 is the people strip and 11 the video card, so the list passed to
 * setData must use these constants. The strip's follow buttons call addFollowRequest, and video
 * cards call playTimesRequest and zanRequest; each request is queued on the shared Volley queue.
 * On success, the follow and like replies write the server's status into the bean before any view
 * changes, so a later bind shows the current state.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dradavan.show.adapter.holder.VideoAttentionViewHolder;
import com.dradavan.show.adapter.holder.VideoViewHolder;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.List;

public class ObjectVideoAttentionAdapter extends SupportRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * ObjectBean.getType() must return one of these two values; any other value gets no holder
     * from onCreateViewHolder.
     */
    public static final int TYPE_ATTENTION = 10;
    public static final int TYPE_NORMAL = 11;

    /**
     * Stored by reference and null until setData is called, in which case the adapter reports no
     * rows.
     */
    private List<ObjectBean> mList;
    private Context mContext;

    public ObjectVideoAttentionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The 0 fallback cannot be reached, because with a null list getItemCount returns 0 and no
        // position is ever requested.
        return mList != null ? mList.get(position).getType() : 0;
    }

    public void setData(List<ObjectBean> list) {
        // Replaces the reference only; the caller must notify the adapter so that RecyclerView
        // rebinds its rows.
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null if viewType matches neither constant.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_ATTENTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_attention, parent, false);
                holder = new VideoAttentionViewHolder(view);
                // Stores the type constant as the root view's tag, so the view itself records
                // which of the two layouts it uses.
                view.setTag(TYPE_ATTENTION);
                break;
            case TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(view);
                view.setTag(TYPE_NORMAL);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ATTENTION:
                // Unchecked cast: the payload of a people-strip row must be a List of ExpertBean.
                // An empty list leaves only the title and the "more" control visible.
                List<ExpertBean> attentionList = (List<ExpertBean>) mList.get(position).getObject();

                ((VideoAttentionViewHolder) holder).mTitleView.setText(mContext.getString(R.string.str_interest_people));
                ((VideoAttentionViewHolder) holder).mMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "more" control opens the full list of people to follow.
                        JumpUtils.intentToInterestPeopleFragment(mContext);
                    }
                });

                ((VideoAttentionViewHolder) holder).mLayout.removeAllViews();
                // The strip's child views are rebuilt from scratch on every bind after the clear
                // above, one item_attention_user view per expert, so 4 experts give 4 child views.
                for (int i = 0; i < attentionList.size(); i++) {
                    // Final so that the avatar and follow listeners capture this iteration's
                    // expert rather than a later one.
                    final ExpertBean bean = attentionList.get(i);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_attention_user, ((VideoAttentionViewHolder)holder).mLayout, false);
                    ImageView mHeadView = ViewUtils.$(view, R.id.iv_head);
                    ImageLoader.getInstance().displayImage(bean.getAvatar(), mHeadView, AppUtils.avatorCircleOptions);
                    mHeadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The avatar opens that expert's page, keyed by the expert's uuid.
                            JumpUtils.intentToExpertPage(mContext, bean.getUuid());
                        }
                    });
                    TextView mNameView = ViewUtils.$(view, R.id.tv_name);
                    mNameView.setText(bean.getName());
                    TextView mInfoView = ViewUtils.$(view, R.id.tv_info);
                    mInfoView.setText(bean.getDesc());
                    // Final so that the follow listener can hand this exact view to
                    // addFollowRequest for restyling.
                    final TextView mAttentionView = ViewUtils.$(view, R.id.tv_attention);
                    // Relation status 0 gets the unfollowed label, accent colour and normal
                    // background. Any other value gets the followed look, the same two styles that
                    // addFollowRequest applies.
                    if (bean.getRelation_status() == 0) {
                        mAttentionView.setText("关注");
                        mAttentionView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        mAttentionView.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                    } else {
                        mAttentionView.setText("已关注");
                        mAttentionView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        mAttentionView.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                    }
                    mAttentionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logged-out users are sent to the login page and no request is made.
                            if (Variable.getInstance().isLogin()) {
                                addFollowRequest(mAttentionView, bean);
                            } else {
                                JumpUtils.intentToLoginPage(mContext);
                            }
                        }
                    });

                    ((VideoAttentionViewHolder)holder).mLayout.addView(view);
                }
                break;
            case TYPE_NORMAL:
                // Final for capture by the card's listeners; the payload of a type-11 row must be
                // a VideoBean.
                final VideoBean bean = (VideoBean) mList.get(position).getObject();

                // Reset on every bind because the holder may have served another row; it reports
                // the position captured here.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, position);
                        }
                    }
                });

                ((VideoViewHolder) holder).mNameView.setText(bean.getUser_name());
                // The avatar and preview images are loaded asynchronously, the avatar cropped to a
                // circle and the preview into the player's thumbnail.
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
                        // Each play started from this card sends one playTimesRequest for the
                        // bound video.
                        playTimesRequest(bean);
                    }
                });
                ((VideoViewHolder) holder).mPlayer.setUp(bean.getUrl(), 1, "");
                ((VideoViewHolder) holder).mLabelLayout.removeAllViews();
                // Old labels were cleared first, so a reused card shows only this video's
                // channels. A null or empty channel list hides the label strip; 2 channels produce
                // 2 inflated labels.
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
                        // Opens the uploader's expert page by user uuid.
                        JumpUtils.intentToExpertPage(mContext, bean.getUser_uuid());
                    }
                });
                ((VideoViewHolder) holder).mInfoView.setText(bean.getDescription());

                String zanNumber;
                // A like count of 0 is replaced by the str_zan text; any other count is shown as
                // digits, for example 7 shows "7".
                if (bean.getLike_num() == 0)
                    zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                else
                    zanNumber = String.valueOf(bean.getLike_num());
                ((VideoViewHolder) holder).mZanCountView.setText(zanNumber);
                // Status 0 shows the plain like icon; any nonzero status shows the selected icon.
                if (bean.getLike_status() == 0) {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_normal);
                } else {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_selected);
                }
                ((VideoViewHolder) holder).mZanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only logged-in users send a like request; the holder goes along so the
                        // reply can tell whether the card still shows this video.
                        if (Variable.getInstance().isLogin()) {
                            zanRequest((VideoViewHolder) holder, bean);
                        } else {
                            JumpUtils.intentToLoginPage(mContext);
                        }
                    }
                });

                String commentNumber;
                // The check is on the printed form of the count: "0" shows the str_comment text,
                // and anything else shows the count itself.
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
     * Sends the expert's uuid and, on success, stores the returned relation status in the bean
     * before restyling the passed TextView: 0 gives the unfollowed look and 1 the followed look.
     * Any other status updates the bean but leaves the view unchanged. Since the strip is rebuilt
     * on every bind, a reply for a view that has since been removed changes only the bean, which
     * the next bind reads. Unlike zanRequest, no toast appears on success.
     */
    private void addFollowRequest(final TextView attentionView, final ExpertBean bean) {
        Request<StatusParser> request = RequestUtils.addFollowRequest(bean.getUuid(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser parser) {
                bean.setRelation_status(parser.getStatus());
                switch (parser.getStatus()) {
                    case 0:
                        attentionView.setText("关注");
                        attentionView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        attentionView.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                        break;
                    case 1:
                        attentionView.setText("已关注");
                        attentionView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        attentionView.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                        break;
                }
            }

            @Override
            public void onResponseError(StatusParser parser) {
                // On failure the bean and the button keep their previous state, and only the
                // server's tips are shown.
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Tells the server that the video was played. A successful reply is ignored and an error only
     * shows its tips, so no view or bean depends on this call.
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
        // Sends the video id; the reply's status and num become the bean's like status and like
        // total.
        Request<StatusParser> request = RequestUtils.zanRequest(bean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                // The tips text is shown even when the request succeeds.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // The reply is written into the bean before the check below, so the new state
                // survives even when the card is no longer showing this video.
                bean.setLike_status(videoParser.getStatus());
                bean.setLike_num(videoParser.getNum());
                // A holder recycled for another video meanwhile keeps that video's state; this
                // video shows the stored state when it is bound again.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || mList.get(holder.getAdapterPosition()).getObject() != bean) {
                    return;
                }
                // Status 1 shows the selected icon and any other value the plain one; either way a
                // total of 0 shows the str_zan text in place of a number.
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
                // A failed like leaves the stored status and count untouched and shows the
                // server's tips.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }
}
