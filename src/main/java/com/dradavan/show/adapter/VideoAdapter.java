/*
 * Feeds a RecyclerView from a list of video beans, showing beans of type 0 as playable video rows
 * and beans of any other type as cover rows with an image and a title. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder branches on the
 * same type test. A row click goes to the listener field from the base class, with the clicked
 * view tagged with the row kind. Video rows also wire up the player, the avatar and the like
 * button. Play-count and like requests go through the shared Volley queue, and a like answer
 * updates the bean and, while the row still shows that bean, its views.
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
import com.dradavan.show.adapter.holder.VideoViewHolder;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.Variable;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.List;

public class VideoAdapter extends SupportRecyclerViewAdapter<VideoViewHolder> {

    /**
     * View type codes returned by getItemViewType. The same values are put on the clicked view as
     * its tag, so the click listener can tell a video row from a cover row.
     */
    public static final int ITEM_VIDEO = 6;
    public static final int ITEM_COVER = 9;
    /**
     * Held by reference exactly as given to setData, not copied. Every lookup by position reads
     * this list, so changes to the caller's list show on the next bind.
     */
    private List<VideoBean> mList;
    private Context mContext;


    public VideoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only stores the reference. A null list makes getItemCount report zero rows.
     */
    public void setData(List<VideoBean> list) {
        mList = list;
    }

    /**
     * Positions follow the list order, the same order the rows are bound in.
     */
    public VideoBean getItemData(int pos) {
        return mList.get(pos);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both kinds use the same holder class and differ only in the inflated layout. The holder
        // is also kept as the root view's tag.
        VideoViewHolder holder;
        if (viewType == ITEM_VIDEO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            holder = new VideoViewHolder(view);
            view.setTag(holder);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_special, parent, false);
            holder = new VideoViewHolder(view);
            view.setTag(holder);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        VideoBean bean = mList.get(position);
        // Only type 0 counts as video; any other value, for example 3, gives a cover row.
        return bean.getType() == 0 ? ITEM_VIDEO : ITEM_COVER;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        final VideoBean bean = mList.get(position);
        // Uses the same type test as getItemViewType, so the data bound always matches the layout
        // that was inflated.
        if (bean.getType() == 0) {
            bindVideoItem(holder, position, bean);
        } else {
            // The position is captured at bind time and passed on as is. The listener learns the
            // row kind from the view's tag, and setting that tag replaces the holder stored there
            // at creation.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        v.setTag(ITEM_COVER);
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // Cover rows show only the cover image and the title.
            ImageLoader.getInstance().displayImage(bean.getCover(), holder.iv_cover, AppUtils.videoOptions);
            holder.tv_title.setText(bean.getTitle());
        }

    }

    private void bindVideoItem(final VideoViewHolder holder, final int position, final VideoBean bean) {
        // Same row click as a cover row, but tagged ITEM_VIDEO.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    v.setTag(ITEM_VIDEO);
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        // Tapping inside the player opens the separate video page for this bean instead of using
        // the row click.
        holder.mPlayer.setOnVideoLickListener(new JCVideoPlayerStandardNormal.OnVideoClickListener() {
            @Override
            public void jumpTo() {
                JumpUtils.intentToVideoBlackPage(holder.mPlayer.getContext(), bean);
            }
        });
        // Each play start sends one play-count request for this bean.
        holder.mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
            @Override
            public void onPlay() {
                playTimesRequest(bean);
            }
        });

        // Holders are reused across positions, so the player is released before being set up with
        // this bean's URL and does not keep the earlier video.
        holder.mPlayer.release();
        holder.mPlayer.setUp(bean.getUrl(), 1, "");
        holder.mNameView.setText(bean.getUser_name());
        ImageLoader.getInstance().displayImage(bean.getUser_avatar(), holder.mHeadView, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(bean.getPre_image(), holder.mPlayer.thumbImageView, AppUtils.videoOptions);
        // Clearing first drops labels left from a previously bound bean; for example, a bean with
        // two channels ends with exactly two label views.
        holder.mLabelLayout.removeAllViews();
        if (bean.getChannel_list() != null && bean.getChannel_list().size() > 0) {
            holder.mLabelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.getChannel_list().size(); ++i) {
                VideoBean.ChannelListBean item = bean.getChannel_list().get(i);
                View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_label, holder.mLabelLayout, false);
                TextView label = ViewUtils.$(labelView, R.id.tv_label);
                label.setText(item.getName());
                holder.mLabelLayout.addView(labelView);
            }
        } else {
            holder.mLabelLayout.setVisibility(View.GONE);
        }
        // The avatar opens the expert page for the uploader's uuid.
        holder.mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.intentToExpertPage(mContext, bean.getUser_uuid());
            }
        });
        holder.mInfoView.setText(bean.getDescription());
        String zanNumber;
        // A zero count shows the str_zan text instead of "0"; 12 likes show "12".
        if (bean.getLike_num() == 0) {
            zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
        } else {
            zanNumber = String.valueOf(bean.getLike_num());
        }
        holder.mZanCountView.setText(zanNumber);
        // Status 0 shows the normal icon. Any other value, not only 1, shows the selected icon
        // here.
        if (bean.getLike_status() == 0) {
            holder.mZanView.setImageResource(R.drawable.ic_zan_normal);
        } else {
            holder.mZanView.setImageResource(R.drawable.ic_zan_selected);
        }
        holder.mZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logged-in users send the like request. Others are sent to the login page
                // and no request is made.
                if (Variable.getInstance().isLogin()) {
                    zanRequest(holder, bean);
                } else {
                    JumpUtils.intentToLoginPage(mContext);
                }
            }
        });
        // Compares the count's text with "0", which matches exactly a zero count; for example, 0
        // shows the str_comment text and 5 shows "5".
        String commentNumber = TextUtils.equals(String.valueOf(bean.getComment_num()), "0") ?
                holder.itemView.getContext().getResources().getString(R.string.str_comment)
                : String.valueOf(bean.getComment_num());
        holder.mCommentCountView.setText(commentNumber);
    }

    private void playTimesRequest(VideoBean bean) {
        // The success callback does nothing. Only an error surfaces, as a toast with the server's
        // tips.
        Request<BaseParser> request = RequestUtils.playTimesRequest(bean.getId(), new BaseParser(), new RequestCallBack<BaseParser>() {
            @Override
            public void onResponseSuccess(BaseParser parser) {

            }

            @Override
            public void onResponseError(BaseParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        // Uses the application context, so the queue and the toast do not depend on the row's
        // activity.
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * The holder is captured when the request is sent. If the row is recycled before the answer
     * comes, the answer goes only into the bean, which the row shows when it is bound again.
     */
    private void zanRequest(final VideoViewHolder holder, final VideoBean bean) {
        Request request = RequestUtils.zanRequest(bean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // The bean is updated before the check below, so the new status and count survive
                // even when the views are not touched.
                bean.setLike_status(videoParser.getStatus());
                bean.setLike_num(videoParser.getNum());
                // Compares by reference. If the holder is detached (NO_POSITION) or now shows a
                // different object, for example after being recycled to position 7 for another
                // bean, the views are left alone.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || mList.get(holder.getAdapterPosition()) != bean) {
                    return;
                }
                // The status from the server picks the icon and the count that replace the bound
                // values; status 1 shows the selected icon, any other value shows the normal one.
                // The status and count are copied into the bean so a later rebind shows the same.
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
                    String zanNumber = bean.getLike_num() == 0 ? holder.itemView.getContext().getResources().getString(R.string.str_zan) : String.valueOf(bean.getLike_num());
                    holder.mZanCountView.setText(zanNumber);
                }
            }

            @Override
            public void onResponseError(StatusParser videoParser) {
                // On error only the tips are shown; the bean and the views keep their values.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, counts as empty.
        return mList != null ? mList.size() : 0;
    }


}
