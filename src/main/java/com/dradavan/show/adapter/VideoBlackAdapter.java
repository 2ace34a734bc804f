/*
 * Binds a list of VideoBean items to rows of a dark video feed, and links each row's player to its
 * overlay views and to an optional OnVideoFinishListener. onBindViewHolder resets a recycled row
 * to its dimmed state and sets up the player. Player callbacks fade the header, footer, line,
 * labels and description in or out together with the player controls. Like, comment, share, avatar
 * and description taps either send Volley requests or call navigation helpers. The list given to
 * setData is the shared state: getItemCount, binding and the like-response check all read it, and
 * it stays empty (zero items) until setData is called.
 */
package com.dradavan.show.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.http.BaseParser;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.LogUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.BlackVideoViewHolder;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.StatusParser;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;
import com.dradavan.show.utils.UMUtils;
import com.dradavan.show.utils.Variable;
import com.dradavan.show.widget.BottomSharePopupOption;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class VideoBlackAdapter extends SupportRecyclerViewAdapter {
    /**
     * Holds the caller's list by reference; zanRequest compares row identity against it, so
     * replacing beans in it changes which responses still update views.
     */
    private List<VideoBean> mList;
    /**
     * Supplies the context and activity for navigation, sharing and statistics, and is the
     * starting point passed when opening the comment page.
     */
    private Fragment mFragment;
    /**
     * Optional; every call site checks it for null first.
     */
    private OnVideoFinishListener mVideoFinishListener;
    /**
     * Resting alpha of the overlay views after a bind; the video cover gets the complement, 1 -
     * 0.1 = 0.9.
     */
    private float limitAlpha = 0.1f;
    /**
     * Duration in milliseconds of every fade; it is static, so a change applies to all instances
     * at once.
     */
    public static int animationTime = 500;

    public VideoBlackAdapter(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * No notify call is made here, so the RecyclerView only picks up the new list once the caller
     * notifies it.
     */
    public void setData(List<VideoBean> list) {
        this.mList = list;
    }

    public void setOnVideoFinishListener(OnVideoFinishListener mListener) {
        this.mVideoFinishListener = mListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_black, parent, false);
        final RecyclerView.ViewHolder holder = new BlackVideoViewHolder(view);
        // Stores the holder on the row view so code that has only the view can reach its holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this bind-time position, not a position read when the click
        // happens.
        final VideoBean bean = mList.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }

                // An alpha below 1 means the overlay is dimmed or hidden, so a tap fades it in and
                // restarts the player's hide timer; a fully shown overlay only reports the item
                // click.
                if (((BlackVideoViewHolder) holder).mTopHiddenView.getAlpha() != 1f) {
                    showItemStatusView((BlackVideoViewHolder) holder);
                    ((BlackVideoViewHolder) holder).mPlayer.startDismissControlViewTimer();
                }
            }
        });
        ((BlackVideoViewHolder) holder).mHeadView.setEnabled(false);
        ((BlackVideoViewHolder) holder).mTopHiddenView.setAlpha(limitAlpha);
        ((BlackVideoViewHolder) holder).mBottomHiddenView.setAlpha(limitAlpha);
        ((BlackVideoViewHolder) holder).mLineView.setAlpha(limitAlpha);
        ((BlackVideoViewHolder) holder).mVideoHiddenView.setAlpha(1 - limitAlpha);
        // An active or finished row left its cover GONE and disabled; a new bind covers it again.
        ((BlackVideoViewHolder) holder).mVideoHiddenView.setVisibility(View.VISIBLE);
        ((BlackVideoViewHolder) holder).mVideoHiddenView.setEnabled(true);
        ((BlackVideoViewHolder) holder).mLabelLayout.setAlpha(limitAlpha);
        ((BlackVideoViewHolder) holder).mInfoView.setAlpha(limitAlpha);
        ((BlackVideoViewHolder) holder).mPlayer.release();
        ((BlackVideoViewHolder) holder).mPlayer.setPlayListener(new JCVideoPlayer.OnVideoPlayClickListener() {
            @Override
            public void onPlay() {
                // Reports a play to the server each time the player fires its play callback for
                // this row.
                playTimesRequest(bean);
            }
        });
        ((BlackVideoViewHolder) holder).mPlayer.setUp(bean.getUrl(), 1, bean.getDescription());
        ((BlackVideoViewHolder) holder).mPlayer.setmShowControllListener(new JCVideoPlayerStandard.OnSHowControlListener() {
            @Override
            public void onShowControl() {
                // The overlay follows the player's controls: it fades in when they appear and
                // fades out when they are dismissed.
                showItemStatusView((BlackVideoViewHolder) holder);
            }

            @Override
            public void onDismissControl() {
                dismissItemStatusView((BlackVideoViewHolder) holder);
            }

            @Override
            public void onCompleteShowControl() {

                ((BlackVideoViewHolder) holder).mTopHiddenView.setVisibility(View.VISIBLE);
                ((BlackVideoViewHolder) holder).mBottomHiddenView.setVisibility(View.VISIBLE);
                ((BlackVideoViewHolder) holder).mLineView.setVisibility(View.VISIBLE);
                ((BlackVideoViewHolder) holder).mVideoHiddenView.setVisibility(View.GONE);
                ((BlackVideoViewHolder) holder).mLabelLayout.setVisibility(View.VISIBLE);
                ((BlackVideoViewHolder) holder).mInfoView.setVisibility(View.VISIBLE);

                // Runs after the overlay is made visible and the cover is removed, so the listener
                // gets this row's position with the row already uncovered.
                if (mVideoFinishListener != null) {
                    mVideoFinishListener.onFinish(position);
                }

            }

            @Override
            public void onWillFinish() {
                // Only forwarded; nothing in the row changes before playback ends.
                if (mVideoFinishListener != null) {
                    mVideoFinishListener.onWillFinish();
                }
            }
        });


        ((BlackVideoViewHolder) holder).mInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the description opens the detail page for this video's id.
                JumpUtils.intentToVideoDetailPage(mFragment.getContext(), bean.getId());
            }
        });
        ((BlackVideoViewHolder) holder).mVideoHiddenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A cover tap reports the previous row as finished, e.g. tapping the cover of row
                // 3 calls onFinish(2); row 0 has no previous row, so its cover tap does nothing.
                if (mVideoFinishListener != null && position != 0) {
                    UMUtils.getInstance().onStatisticsEvent(mFragment.getContext(), "videoplaynext");
                    mVideoFinishListener.onFinish(position - 1);
                }
            }
        });


        ((BlackVideoViewHolder) holder).mNameView.setText(bean.getUser_name());
        // The avatar loads with the circular options, and the preview image loads into the
        // player's thumbnail view.
        ImageLoader.getInstance().displayImage(bean.getUser_avatar(), ((BlackVideoViewHolder) holder).mHeadView, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(bean.getPre_image(), ((BlackVideoViewHolder) holder).mPlayer.thumbImageView, AppUtils.videoOptions);

        ((BlackVideoViewHolder) holder).mLabelLayout.removeAllViews();
        // The label views from the previous bind were removed just above, and the strip is hidden
        // when the bean has no channels, so a recycled row never shows stale labels.
        if (bean.getChannel_list() != null && bean.getChannel_list().size() > 0) {
            ((BlackVideoViewHolder) holder).mLabelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.getChannel_list().size(); i++) {
                VideoBean.ChannelListBean item = bean.getChannel_list().get(i);
                // The label layout is passed only for layout params; the view is attached by the
                // addView call below.
                View labelView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_label, ((BlackVideoViewHolder) holder).mLabelLayout, false);
                TextView label = ViewUtils.$(labelView, R.id.tv_label);
                label.setBackgroundResource(R.drawable.bg_label_black_cornor);
                label.setText(item.getName());
                ((BlackVideoViewHolder) holder).mLabelLayout.addView(labelView);
            }
        } else {
            ((BlackVideoViewHolder) holder).mLabelLayout.setVisibility(View.GONE);
        }

        ((BlackVideoViewHolder) holder).mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtils.intentToExpertPage(mFragment.getActivity(), bean.getUser_uuid());
            }
        });


        ((BlackVideoViewHolder) holder).mInfoView.setText(bean.getDescription());
        String zanNumber;
        // A zero count shows the placeholder string instead of "0"; zanRequest formats the count
        // the same way.
        if (bean.getLike_num() == 0) {
            zanNumber = holder.itemView.getContext().getResources().getString(R.string.str_zan);
        } else {
            zanNumber = String.valueOf(bean.getLike_num());
        }
        ((BlackVideoViewHolder) holder).mZanCountView.setText(zanNumber);
        // Status 0 shows the normal icon and any other value shows the selected one.
        if (bean.getLike_status() == 0) {
            ((BlackVideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_normal);
        } else {
            ((BlackVideoViewHolder) holder).mZanView.setImageResource(R.drawable.ic_zan_selected);
        }
        ((BlackVideoViewHolder) holder).mZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login page and no request is sent.
                if (Variable.getInstance().isLogin()) {
                    zanRequest((BlackVideoViewHolder) holder, bean);
                } else {
                    JumpUtils.intentToLoginPage(mFragment.getActivity());
                }
            }
        });
        // Comparing the string form with "0" is the same as checking for a zero count; zero shows
        // the placeholder text.
        String commentNumber = TextUtils.equals(String.valueOf(bean.getComment_num()), "0") ? holder.itemView.getContext().getResources().getString(R.string.str_comment) : String.valueOf(bean.getComment_num());
        ((BlackVideoViewHolder) holder).mCommentCountView.setText(commentNumber);
        ((BlackVideoViewHolder) holder).mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the comment page from the fragment with request code 1000; the other
                // arguments are passed as they stand.
                JumpUtils.intentToWriteComment(mFragment, 0, bean.getId(), -1, null, 1000);
            }
        });
        ((BlackVideoViewHolder) holder).mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so each one captures this row's bean.
                BottomSharePopupOption bottomPopupOption = new BottomSharePopupOption(mFragment.getActivity());
                bottomPopupOption.setItemClickListener(new BottomSharePopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Every platform gets the same PNG thumbnail and the video's share URL.
                        UMImage image = new UMImage(mFragment.getActivity(), R.mipmap.ic_open_share);
                        image.compressFormat = Bitmap.CompressFormat.PNG;
                        UMWeb web = new UMWeb(bean.getShare_url());
                        web.setThumb(image);
                        // Popup positions 0 to 3 map to WeChat, WeChat Moments, QQ and Sina; any
                        // other position shares nothing.
                        switch (position) {
                            case 0:
                                web.setTitle(mFragment.getActivity().getString(R.string.app_name));
                                web.setDescription(bean.getDescription());
                                new ShareAction(mFragment.getActivity())
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withMedia(web)
                                        .setCallback(umShareListener)
                                        .share();
                                break;
                            case 1:
                                // The Moments case puts the description inside the title after the
                                // bracketed app name and sets no separate description.
                                web.setTitle("【" + mFragment.getActivity().getString(R.string.app_name) + "】" + bean.getDescription());
                                new ShareAction(mFragment.getActivity())
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withMedia(web)
                                        .setCallback(umShareListener)
                                        .share();
                                break;
                            case 2:
                                web.setTitle(mFragment.getActivity().getString(R.string.app_name));
                                web.setDescription(bean.getDescription());
                                new ShareAction(mFragment.getActivity())
                                        .setPlatform(SHARE_MEDIA.QQ)
                                        .withMedia(web)
                                        .setCallback(umShareListener)
                                        .share();
                                break;
                            case 3:
                                web.setTitle(mFragment.getActivity().getString(R.string.app_name));
                                web.setDescription(bean.getDescription());
                                new ShareAction(mFragment.getActivity())
                                        .setPlatform(SHARE_MEDIA.SINA)
                                        .withMedia(web)
                                        .setCallback(umShareListener)
                                        .share();
                                break;
                        }

                    }
                });
                // Shown only after the click listener is set, so a choice is always handled.
                bottomPopupOption.showPopupWindow();
            }
        });


    }

    /**
     * A success is ignored; on an error the server's tips are shown as a toast. The application
     * context is used so the request does not depend on the fragment.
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

    //显示布局信息
    private void showItemStatusView(BlackVideoViewHolder holder) {
        // The buttons are enabled before the fade starts, so they respond while the overlay fades
        // in.
        holder.mShareLayout.setEnabled(true);
        holder.mCommentLayout.setEnabled(true);
        holder.mZanLayout.setEnabled(true);
        holder.mHeadView.setEnabled(true);
        // Each fade starts at 0 whatever the current alpha is, so a row resting at 0.1 drops to 0
        // first and then rises to 1.
        ObjectAnimator.ofFloat(holder.mTopHiddenView, "alpha", 0f, 1f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mBottomHiddenView, "alpha", 0f, 1f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mLineView, "alpha", 0f, 1f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mLabelLayout, "alpha", 0f, 1f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mInfoView, "alpha", 0f, 1f).setDuration(animationTime).start();
        if (mVideoFinishListener != null) {
            mVideoFinishListener.onShowControl();
        }
    }

    //隐藏布局信息
    private void dismissItemStatusView(BlackVideoViewHolder holder) {
        // The buttons are disabled at once, before the fade-out ends, so a tap on a fading overlay
        // does nothing.
        holder.mShareLayout.setEnabled(false);
        holder.mCommentLayout.setEnabled(false);
        holder.mZanLayout.setEnabled(false);
        holder.mHeadView.setEnabled(false);
        ObjectAnimator.ofFloat(holder.mTopHiddenView, "alpha", 1f, 0f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mBottomHiddenView, "alpha", 1f, 0f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mLineView, "alpha", 1f, 0f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mLabelLayout, "alpha", 1f, 0f).setDuration(animationTime).start();
        ObjectAnimator.ofFloat(holder.mInfoView, "alpha", 1f, 0f).setDuration(animationTime).start();
        if (mVideoFinishListener != null) {
            mVideoFinishListener.onDismissControl();
        }
    }

    /**
     * 点赞
     */
    private void zanRequest(final BlackVideoViewHolder holder, final VideoBean bean) {
        // The server's answer carries the new like status and count, which replace the local
        // values instead of toggling them on the client.
        Request request = RequestUtils.zanRequest(bean.getId(), new StatusParser(), new RequestCallBack<StatusParser>() {
            @Override
            public void onResponseSuccess(StatusParser videoParser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
                // Status and count are written back into the bean so the row shows the new values
                // when it is re-bound after scrolling.
                bean.setLike_status(videoParser.getStatus());
                bean.setLike_num(videoParser.getNum());
                // A holder re-bound to another video while the answer was on its way keeps that
                // video's views.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || mList.get(holder.getAdapterPosition()) != bean) {
                    return;
                }
                // Status 1 shows the selected icon and any other status shows the normal one; both
                // branches use the placeholder for a zero count.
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
                // On failure only a toast is shown; the bean and the views keep their old values.
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    @Override
    public int getItemCount() {
        // Returns 0 before setData or after it is given null, so no row is bound without a list.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder that wraps an item view and adds no fields of its own.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {


        public BlockViewHolder(View itemView) {
            super(itemView);
        }
    }

    //播放完成及控制栏显示、隐藏回调
    public interface OnVideoFinishListener {
        /**
         * Receives a row position: the finished row on completion, or the previous row when a
         * cover is tapped.
         */
        void onFinish(int clickPosition);

        void onShowControl();

        void onDismissControl();

        //视频将完成播放时回调
        void onWillFinish();
    }


    /**
     * One listener is shared by all four share actions; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.$d("platform" + platform);
            // Shows the platform name with a success message; the platform is also logged.
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows a failure message, and the error message is logged only when a throwable is
            // given.
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogUtils.$d("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel shows a message only and logs nothing.
            Toast.makeText(App.getAppContext().getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
