/*
 * Feeds a RecyclerView with a mixed list of ObjectBean rows, where each row's type picks one of
 * five layouts and decides what class its payload object is cast to. onCreateViewHolder maps the
 * type to a layout and holder class. onBindViewHolder casts the payload to a TitleBean, a list of
 * TopicBean or VideoBean filling up to two cells, or a list of ExpertBean, then fills the views
 * and wires clicks to JumpUtils navigation. Follow buttons in the expert row send a Volley request
 * through addFollowRequest, which writes the server's status back into the bean and restyles the
 * tapped button. The list given to setData is held by reference and shared with the caller.
 */
package com.dradavan.show.adapter;

import android.content.Context;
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
import com.dradavan.show.adapter.holder.NormalRecommandViewHolder;
import com.dradavan.show.adapter.holder.TitleRecommandViewHolder;
import com.dradavan.show.adapter.holder.VideoAttentionViewHolder;
import com.dradavan.show.bean.ExpertBean;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.TopicBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import java.util.List;

public class FindAdapter extends SupportRecyclerViewAdapter {
    /**
     * Rows are bound by position, and each element's getType() must be one of the five ITEM_
     * constants, because onCreateViewHolder creates no holder for any other value.
     */
    private List<ObjectBean> mList;
    /**
     * Used to inflate expert entries, to resolve colors and to start every navigation from the
     * click listeners.
     */
    private Context mContext;
    /**
     * These row-type values are stored in each ObjectBean and used directly as RecyclerView view
     * types, so each needs a distinct number.
     */
    public static final int ITEM_HOT_TOPIC_TITLE = 10;// 热门话题头视图
    public static final int ITEM_HOT_VIDEO_TITLE = 11;// 热门视频头视图
    public static final int ITEM_HOT_TOPIC = 12;// 热门话题
    public static final int ITEM_HOT_VIDEO = 13;//热门视频
    public static final int ITEM_HOT_UP = 14;// 热门up主

    public FindAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ObjectBean> list) {
        // Only stores the reference and makes no notify call, so later changes to the caller's
        // list are seen on the next bind.
        mList = list;
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the bean's own type unchanged, so the bean list decides the layout; a non-null
        // list is needed because getItemCount reports zero rows without one.
        return mList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a type outside the five constants.
        RecyclerView.ViewHolder holder = null;
        // Both title types share TitleRecommandViewHolder but inflate different layouts, and topic
        // and video rows share one two-cell layout.
        if (viewType == ITEM_HOT_VIDEO_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommand_title, parent, false);
            holder = new TitleRecommandViewHolder(view);
        } else if (viewType == ITEM_HOT_TOPIC_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_topic_title, parent, false);
            holder = new TitleRecommandViewHolder(view);
        } else if (viewType == ITEM_HOT_TOPIC || viewType == ITEM_HOT_VIDEO) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_normal_recommand, parent, false);
            holder = new NormalRecommandViewHolder(view);
        } else if (viewType == ITEM_HOT_UP) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_attention, parent, false);
            holder = new VideoAttentionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The payload's runtime class follows the row type: TitleBean for the two title rows, and
        // List<TopicBean>, List<VideoBean> or List<ExpertBean> for the others. A mismatch fails at
        // the cast.
        final ObjectBean bean = mList.get(position);
        int itemType = getItemViewType(position);
        if (itemType == ITEM_HOT_TOPIC_TITLE || itemType == ITEM_HOT_VIDEO_TITLE) {
            final TitleBean titleBean = (TitleBean) bean.getObject();
            ((TitleRecommandViewHolder) holder).mTitleView.setText(titleBean.getTitle());
            // Only the topic title shows the "more" link, while the video title hides it and drops
            // its listener, so both states are set explicitly on every bind.
            if (itemType == ITEM_HOT_TOPIC_TITLE) {
                ((TitleRecommandViewHolder) holder).mMoreView.setVisibility(View.VISIBLE);
                ((TitleRecommandViewHolder) holder).mMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToHotTopicListFragment(mContext);
                    }
                });
            } else {
                ((TitleRecommandViewHolder) holder).mMoreView.setVisibility(View.GONE);
                ((TitleRecommandViewHolder) holder).mMoreView.setOnClickListener(null);
            }

        } else if (itemType == ITEM_HOT_TOPIC) {
            // Index 0 fills the first cell and index 1 the second, and later entries are never
            // shown.
            final List<TopicBean> topicBeanList = (List<TopicBean>) bean.getObject();
            // A list of two fills both cells and a lone last topic the first one. An empty list
            // leaves a recycled holder showing whatever row it last bound.
            if (topicBeanList.size() > 0) {
                ((NormalRecommandViewHolder) holder).mTitleView1.setText(topicBeanList.get(0).getTitle());
                ImageLoader.getInstance().displayImage(topicBeanList.get(0).getCover(), ((NormalRecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                ((NormalRecommandViewHolder) holder).mTypeView1.setText("精彩话题");
                ((NormalRecommandViewHolder) holder).mPicView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the captured list at click time, so it opens whichever
                        // topic sits at index 0 then.
                        JumpUtils.intentToTopicDetail(mContext, topicBeanList.get(0).getId());
                    }
                });
                ((View) ((NormalRecommandViewHolder) holder).mTitleView2.getParent()).setVisibility(topicBeanList.size() == 2 ? View.VISIBLE : View.INVISIBLE);
                // With a single entry binding ends here, and the second cell keeps the text and
                // image of any earlier bind, hidden because its container is INVISIBLE. INVISIBLE
                // rather than GONE keeps that cell's space in the layout.
                if (topicBeanList.size() < 2) {
                    return;
                }
                ((NormalRecommandViewHolder) holder).mTitleView2.setText(topicBeanList.get(1).getTitle());
                ImageLoader.getInstance().displayImage(topicBeanList.get(1).getCover(), ((NormalRecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);
                ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                ((NormalRecommandViewHolder) holder).mTypeView2.setText("精彩话题");
                ((NormalRecommandViewHolder) holder).mPicView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToTopicDetail(mContext, topicBeanList.get(1).getId());
                    }
                });
            }
        } else if (itemType == ITEM_HOT_VIDEO) {
            final List<VideoBean> videoBeanList = (List<VideoBean>) bean.getObject();
            // As with topics, a lone last video fills only the first cell.
            if (videoBeanList.size() > 0) {
                ((NormalRecommandViewHolder) holder).mTitleView1.setText(videoBeanList.get(0).getDescription());
                ImageLoader.getInstance().displayImage(videoBeanList.get(0).getPre_image(), ((NormalRecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                // Captured as final so the click listener below navigates by the type seen at bind
                // time. Type 0 passes the whole bean to intentToVideoBlackPage, while 1 and 2 pass
                // only the id to the topic detail and topic page.
                final int type1 = videoBeanList.get(0).getType();
                // 0 hides the label and clears its text, and 1 and 2 show different labels. Any
                // other value leaves the label as last bound, and the click then navigates
                // nowhere.
                switch (type1) {
                    case 0:// video
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.GONE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("");
                        break;
                    case 1:// topic
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("精彩话题");
                        break;
                    case 2:// special
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("精彩专题");
                        break;
                }
                ((NormalRecommandViewHolder) holder).mPicView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type1) {
                            case 0:// video
                                JumpUtils.intentToVideoBlackPage(mContext, videoBeanList.get(0));
                                break;
                            case 1:// topic
                                JumpUtils.intentToTopicDetail(mContext, videoBeanList.get(0).getId());
                                break;
                            case 2:// special
                                JumpUtils.intentToTopicPage(mContext, videoBeanList.get(0).getId());
                                break;
                        }
                    }
                });
                ((View) ((NormalRecommandViewHolder) holder).mTitleView2.getParent()).setVisibility(videoBeanList.size() == 2 ? View.VISIBLE : View.INVISIBLE);
                // Same early exit as for topics: with one video the second cell stays hidden and
                // unbound.
                if (videoBeanList.size() < 2) {
                    return;
                }
                ((NormalRecommandViewHolder) holder).mTitleView2.setText(videoBeanList.get(1).getDescription());
                ImageLoader.getInstance().displayImage(videoBeanList.get(1).getPre_image(), ((NormalRecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);

                // The second cell repeats the first cell's type handling with index 1.
                final int type2 = videoBeanList.get(1).getType();
                switch (type2) {
                    case 0:// video
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.GONE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("");
                        break;
                    case 1:// topic
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("精彩话题");
                        break;
                    case 2:// special
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("精彩专题");
                        break;

                }
                ((NormalRecommandViewHolder) holder).mPicView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (type2) {
                            case 0:// video
                                JumpUtils.intentToVideoBlackPage(mContext, videoBeanList.get(1));
                                break;
                            case 1:// topic
                                JumpUtils.intentToTopicDetail(mContext, videoBeanList.get(1).getId());
                                break;
                            case 2:// special
                                JumpUtils.intentToTopicPage(mContext, videoBeanList.get(1).getId());
                                break;
                        }
                    }
                });
            }
        } else if (itemType == ITEM_HOT_UP) {
            // Experts are drawn as child views added by hand into mLayout rather than through a
            // nested adapter.
            final List<ExpertBean> attentionList = (List<ExpertBean>) bean.getObject();
            ((VideoAttentionViewHolder) holder).mTitleView.setText("热门UP主");
            ((VideoAttentionViewHolder) holder).mMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.intentToInterestPeopleFragment(mContext);
                }
            });
            ((VideoAttentionViewHolder) holder).mLayout.removeAllViews();
            for (int i = 0; i < attentionList.size(); i++) {
                final ExpertBean expertBean = attentionList.get(i);
                // Inflated against mLayout for its layout params but not attached, since addView
                // below attaches it once it is filled.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_attention_user, ((VideoAttentionViewHolder) holder).mLayout, false);
                ImageView mHeadView = ViewUtils.$(view, R.id.iv_head);
                ImageLoader.getInstance().displayImage(expertBean.getAvatar(), mHeadView, AppUtils.avatorCircleOptions);
                mHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtils.intentToExpertPage(mContext, expertBean.getUuid());
                    }
                });
                TextView mNameView = ViewUtils.$(view, R.id.tv_name);
                mNameView.setText(expertBean.getName());
                TextView mInfoView = ViewUtils.$(view, R.id.tv_info);
                mInfoView.setText(expertBean.getDesc());
                final TextView mAttentionView = ViewUtils.$(view, R.id.tv_attention);
                // Status 0 shows the unfollowed style and any other value the followed style,
                // matching what addFollowRequest applies for 0 and 1.
                if (expertBean.getRelation_status() == 0) {//关注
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
                    public void onClick(View v) {
                        // A logged-out user is sent to login and no request is made. The tapped
                        // view is passed on so that the response can restyle it directly.
                        if (Variable.getInstance().isLogin()) {
                            addFollowRequest((TextView) v, expertBean);
                        } else {
                            JumpUtils.intentToLoginPage(mContext);
                        }
                    }
                });
                ((VideoAttentionViewHolder) holder).mLayout.addView(view);
            }
        }
    }

    private void addFollowRequest(final TextView attentionView, final ExpertBean bean) {
        // The same follow request is sent whichever state the button shows; the returned status,
        // not the tap, decides the new label.
        Request request = RequestUtils.addFollowRequest(bean.getUuid(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser parser) {
                // Writing the status back to the bean keeps the button correct when the row is
                // bound again, since binding reads getRelation_status.
                bean.setRelation_status(parser.getStatus());
                // Status 0 restores the unfollowed style and 1 the followed one. Any other value
                // is stored in the bean but leaves the button unchanged.
                switch (parser.getStatus()) {
                    case 0:// 未关注
                        attentionView.setText("关注");
                        attentionView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        attentionView.setBackgroundResource(R.drawable.bg_attention_normal_cornor);
                        break;
                    case 1:// 已关注
                        attentionView.setText("已关注");
                        attentionView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        attentionView.setBackgroundResource(R.drawable.bg_attention_pressed_cornor);
                        break;
                }
            }

            @Override
            public void onResponseError(StatusParser parser) {
                // The toast uses the application context, so it does not depend on the adapter's
                // context.
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        // Queues the request on the shared Volley queue, and the callbacks above run when the
        // response arrives.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData.
        return mList == null ? 0 : mList.size();
    }
}
