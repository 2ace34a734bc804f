/*
 * Adapts a mixed feed of ObjectBean wrappers into RecyclerView rows: the wrapper's int type picks
 * both the layout made in onCreateViewHolder and the branch taken in onBindViewHolder, while
 * getObject() carries the row's payload. Title and info rows show fixed or plain text. Topic,
 * salon and video rows wire clicks to the base class's mOnItemClickListener or to JumpUtils pages.
 * Video rows also hold an inline player, channel labels, a like toggle and a comment count. Those
 * rows send two Volley requests: a play-count report when the player starts, and a like toggle
 * whose answer is written back into the bean and, if the row still shows it, into the holder.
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
import com.convenitent.framework.utils.DisplayUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.InfoViewHolder;
import com.dradavan.show.adapter.holder.QAListViewHolder;
import com.dradavan.show.adapter.holder.TitleViewHolder;
import com.dradavan.show.adapter.holder.VideoViewHolder;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.PersonFeed;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;
import com.wx.ovalimageview.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.List;

/**
 * 个人中心模板
 * 专题
 * 沙龙
 */
public class PersonFeedAdapter extends SupportRecyclerViewAdapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that must equal the values ObjectBean.getType() returns, since
     * getItemViewType passes that value straight to the switches below.
     */
    public static final int TYPE_TITLE = 10;
    public static final int TYPE_INFO = 11;
    public static final int TYPE_TOPIC = 13;
    public static final int TYPE_SALON = 14;
    public static final int TYPE_VIDEO = 15;

    /**
     * Owned by the caller and kept by reference; null until setData, during which getItemCount
     * reports 0 and nothing is bound.
     */
    private List<ObjectBean> mList;
    private Context mContext;
    /**
     * Chosen at construction and only read by info rows: 0 gives the first heading text, any other
     * value gives the team heading.
     */
    private int type;

    public PersonFeedAdapter(Context context,int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the wrapper, not from the payload's class, so a wrapper whose type
        // and object disagree fails at the cast in onBindViewHolder.
        return mList != null ? mList.get(position).getType() : 0;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter itself for the list to redraw.
     */
    public void setData(List<ObjectBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Topic and video rows both get a VideoViewHolder from different layouts; the binder reads
        // only iv_cover and tv_title for topics, and the player, label and like fields only for
        // videos.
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
            case TYPE_TOPIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case TYPE_SALON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qa_list_item, parent, false);
                holder = new QAListViewHolder(view);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the same type used at creation, so each cast below matches the holder
        // class built for that code.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                ((TitleViewHolder) holder).mTitleView.setText("视频列表");
                break;
            case TYPE_INFO:
                // Info payloads are TitleBean, and their title is shown as the body text under the
                // heading picked by the constructor's type.
                TitleBean infoBean = (TitleBean) mList.get(position).getObject();
                if(type == 0){
                    ((InfoViewHolder) holder).mTitleView.setText("简介");
                }else{
                    ((InfoViewHolder) holder).mTitleView.setText("团队简介");
                }

                ((InfoViewHolder) holder).mContentView.setText(infoBean.getTitle());
                break;
            case TYPE_TOPIC:
                PersonFeed topicBean = (PersonFeed) mList.get(position).getObject();
                // Listeners are set again on every bind, so a recycled holder reports the position
                // of the row it now shows, captured at bind time.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(topicBean.getCover(), ((VideoViewHolder) holder).iv_cover, AppUtils.videoOptions);
                ((VideoViewHolder) holder).tv_title.setText(topicBean.getTitle());
                break;
            case TYPE_VIDEO:
                // Final so the anonymous listeners below can capture this row's bean for play
                // counting, likes and page jumps.
                final PersonFeed bean = (PersonFeed) mList.get(position).getObject();
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                ((VideoViewHolder) holder).mNameView.setText(bean.getUser_name());
                ImageLoader.getInstance().displayImage(bean.getUser_avatar(), ((VideoViewHolder) holder).mHeadView, AppUtils.avatorCircleOptions);
                ImageLoader.getInstance().displayImage(bean.getPre_image(), ((VideoViewHolder) holder).mPlayer.thumbImageView, AppUtils.videoOptions);
                ((VideoViewHolder) holder).mPlayer.setOnVideoLickListener(new JCVideoPlayerStandardNormal.OnVideoClickListener() {
                    @Override
                    public void jumpTo() {
                        JumpUtils.intentToVideoDetailPage(((VideoViewHolder) holder).mPlayer.getContext(), bean.getId());
                    }
                });
                ((VideoViewHolder) holder).mPlayer.release();
                ((VideoViewHolder) holder).mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
                    @Override
                    public void onPlay() {
                        playTimesRequest(bean.getId());
                    }
                });
                ((VideoViewHolder) holder).mPlayer.setUp(bean.getUrl(), 1, "");
                ((VideoViewHolder) holder).mLabelLayout.removeAllViews();
                // A bean with 3 channels gets three inflated label views; null or empty hides the
                // whole label area.
                if (bean.getChannel_list() != null && bean.getChannel_list().size() > 0) {
                    ((VideoViewHolder) holder).mLabelLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.getChannel_list().size(); i++) {
                        final PersonFeed.ChannelListBean item = bean.getChannel_list().get(i);
                        // Inflated against the label layout without attaching, so it gets that
                        // parent's layout params and is then added explicitly below.
                        View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_label, ((VideoViewHolder) holder).mLabelLayout, false);
                        TextView label = ViewUtils.$(labelView, R.id.tv_label);
                        label.setText(item.getName());
                        ((VideoViewHolder) holder).mLabelLayout.addView(labelView);
                    }
                } else {
                    ((VideoViewHolder) holder).mLabelLayout.setVisibility(View.GONE);
                }
                // 进入专家界面
                ((VideoViewHolder) holder).mHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToExpertPage(mContext, bean.getUser_uuid());
                    }
                });
                ((VideoViewHolder) holder).mInfoView.setText(bean.getDesc());

                String zanNumber;
                // A like count of 0 shows the placeholder string instead of "0"; a count of 12
                // shows "12".
                if (bean.getLike_num() == 0) {
                    zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                } else {
                    zanNumber = String.valueOf(bean.getLike_num());
                }
                ((VideoViewHolder) holder).mZanCountView.setText(zanNumber);

                // Status 0 shows the normal icon and any other value the selected one.
                if (bean.getLike_status() == 0) {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_normal);
                } else {
                    ((VideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_selected);
                }
                ((VideoViewHolder) holder).mZanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to the login page and no request is made.
                        if (Variable.getInstance().isLogin()) {
                            zanRequest((VideoViewHolder) holder, bean);
                        } else {
                            JumpUtils.intentToLoginPage(mContext);
                        }
                    }
                });
                int commentCount = bean.getComment_num();
                String commentNumber;
                // Comparing the decimal text with "0" matches only a count of zero, so 0 shows the
                // placeholder string and 5 shows "5".
                if (TextUtils.equals(String.valueOf(commentCount), "0")) {
                    commentNumber = holder.itemView.getContext().getResources().getString(R.string.str_comment);
                } else {
                    commentNumber = String.valueOf(bean.getComment_num());
                }
                ((VideoViewHolder) holder).mCommentCountView.setText(commentNumber);
                break;
            case TYPE_SALON:
                // Salon rows reuse the same binding steps as QAListAdapter, but read a PersonFeed
                // payload.
                setSalonData(position, (QAListViewHolder) holder);
                break;

        }
    }

    /**
     * Fills one salon card from the PersonFeed at position: author name, position and job joined
     * by "|", avatar, cover, title, participant avatars and two click targets.
     */
    private void setSalonData(final int position, QAListViewHolder holder) {
        final PersonFeed qaListBean = (PersonFeed) mList.get(position).getObject();
        holder.tv_name.setText(qaListBean.getUser_name());
        holder.tv_person_desc.setText(qaListBean.getPosition() + "|" + qaListBean.getJob_desc());
        ImageLoader.getInstance().displayImage(qaListBean.getAvatar(), holder.iv_head, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(qaListBean.getCover(), holder.iv_cover, AppUtils.videoOptions);
        holder.tv_title.setText(qaListBean.getTitle());
        List<PersonFeed.CyUserBean> cyUserBeanList = qaListBean.getCy_user();
        // A null or empty cy_user hides the participant section, so a recycled holder does not
        // keep the previous row's avatars.
        if (cyUserBeanList == null) {  //数据为空
            holder.ll_participate.setVisibility(View.GONE);
        } else {
            if (cyUserBeanList.size() == 0) {
                holder.ll_participate.setVisibility(View.GONE);

            } else {
                // Only cleared when there are participants to show; a hidden section keeps its old
                // children but is not visible.
                holder.flowlayout.removeAllViews();
                holder.ll_participate.setVisibility(View.VISIBLE);


                for (final PersonFeed.CyUserBean userBean : cyUserBeanList) {

                    // One 20dp round avatar per participant is built in code, so 4 participants
                    // give 4 image views, each opening that participant's expert page.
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
        // A tap on the card reports the bound position to the listener from the base class, if one
        // is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        // The author block opens the author's expert page by the card's uuid.
        holder.rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.intentToExpertPage(mContext, qaListBean.getUuid());
            }
        });


    }

    /**
     * Reports one play of a video, with no result used on success; a failure only toasts the
     * server's tips. The application context lets the request and toast outlive the screen.
     */
    private void playTimesRequest(int id) {
        Request<BaseParser> request = RequestUtils.playTimesRequest(id, new BaseParser(), new RequestCallBack<BaseParser>() {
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

    /**
     * Toggles like for the video. The server's status decides the icon: 1 means liked, anything
     * else unliked. The count comes from the server's num rather than a local +1 or -1. The bean
     * always takes both; the holder's views only while it still shows this video, as it may have
     * been recycled for another row before the response arrives.
     */
    private void zanRequest(final VideoViewHolder holder, final PersonFeed bean) {
        // The like request is built with a StatusParser so the answer carries both the new status
        // and count, and is queued at the end of the method.
        Request request = RequestUtils.zanRequest(bean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                // The server's tips are shown on success as well as on failure.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                bean.setLike_status(videoParser.getStatus());
                bean.setLike_num(videoParser.getNum());
                // A holder re-bound to another row while the answer was on its way keeps that
                // row's views.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || mList.get(holder.getAdapterPosition()).getObject() != bean) {
                    return;
                }
                // Both branches format the count the same way, 0 as the placeholder and otherwise
                // the number; only the icon differs.
                if (videoParser.getStatus() == 1) {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_selected);
                    String zanNumber;
                    if (bean.getLike_num() == 0) {
                        zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                    } else {
                        zanNumber = String.valueOf(bean.getLike_num());
                    }
                    holder.mZanCountView.setText(zanNumber);
                } else {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_normal);
                    String zanNumber;
                    if (bean.getLike_num() == 0) {
                        zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
                    } else {
                        zanNumber = String.valueOf(bean.getLike_num());
                    }
                    holder.mZanCountView.setText(zanNumber);
                }
            }

            @Override
            public void onResponseError(StatusParser videoParser) {
                // On failure neither the bean nor the row changes, so the icon and count keep
                // their old values.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public int getItemCount() {
        // Zero when setData has not been called, so no other method reads a null list through the
        // RecyclerView.
        return mList != null ? mList.size() : 0;
    }
}
