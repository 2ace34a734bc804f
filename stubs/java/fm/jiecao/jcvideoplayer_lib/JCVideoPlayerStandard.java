/*
 * Plain stand-in of the standard player of the JiaoZiVideoPlayer library (fm.jiecao.jcvideoplayer_lib, a
 * modified copy no registry serves): a view built in code with a thumbnail and a start button, plus the
 * fork's control listener (controls shown/hidden, completion, about to finish).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Player with a thumbnail; a tap on it starts playback when idle and toggles the controls (the start
 * button) while playing. The controls hide 2.5 s after they show while playing.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    static final long DISMISS_CONTROL_MS = 2500;

    public ImageView thumbImageView;
    private OnSHowControlListener mShowControlListener;

    private final Runnable mDismissControl = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                startButton.setVisibility(INVISIBLE);
                if (mShowControlListener != null) {
                    mShowControlListener.onDismissControl();
                }
            }
        }
    };

    /** The fork's control callbacks. */
    public interface OnSHowControlListener {
        void onShowControl();

        void onDismissControl();

        void onCompleteShowControl();

        void onWillFinish();
    }

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onThumbClick();
            }
        });
    }

    public void setmShowControllListener(OnSHowControlListener listener) {
        mShowControlListener = listener;
    }

    /** Hides the controls after a short delay while the video plays. */
    public void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissControl);
        mHandler.postDelayed(mDismissControl, DISMISS_CONTROL_MS);
    }

    protected void onThumbClick() {
        if (currentState == CURRENT_STATE_PAUSE) {
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            if (startButton.getVisibility() == VISIBLE) {
                mHandler.removeCallbacks(mDismissControl);
                mDismissControl.run();
            } else {
                showControl();
            }
        } else {
            startButton.performClick();
        }
    }

    private void showControl() {
        startButton.setVisibility(VISIBLE);
        if (mShowControlListener != null) {
            mShowControlListener.onShowControl();
        }
        startDismissControlViewTimer();
    }

    @Override
    protected void startVideo() {
        super.startVideo();
        showControl();
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        if (state != CURRENT_STATE_PLAYING) {
            mHandler.removeCallbacks(mDismissControl);
            startButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onWillFinish() {
        if (mShowControlListener != null) {
            mShowControlListener.onWillFinish();
        }
    }

    @Override
    protected void onAutoCompletion() {
        if (mShowControlListener != null) {
            mShowControlListener.onCompleteShowControl();
        }
    }
}
