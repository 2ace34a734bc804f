/*
 * Plain stand-in of the video renderer of the JiaoZiVideoPlayer library (fm.jiecao.jcvideoplayer_lib, a
 * modified copy no registry serves). Nothing is decoded: starting playback sets the state, becomes the
 * manager's first floor and calls the play listener; playback is simulated for 10 s on the main looper.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Base player view: state numbers of the library, a start button and the simulated playback. */
public abstract class JCVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Simulated length of every video and the moment "about to finish" is told. */
    static final long DURATION_MS = 10000;
    static final long WILL_FINISH_MS = 7000;

    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = -1;
    public String url;
    public Object[] objects;
    public ImageView startButton;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnVideoPlayClickListener mPlayListener;
    private long mPlayedMs;
    private long mResumedAt;

    private final Runnable mWillFinish = new Runnable() {
        @Override
        public void run() {
            onWillFinish();
        }
    };
    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            mPlayedMs = 0;
            setState(CURRENT_STATE_AUTO_COMPLETE);
            onAutoCompletion();
        }
    };

    /** Fired each time playback starts, by the user or autoPlayer() (not on resume after pause). */
    public interface OnVideoPlayClickListener {
        void onPlay();
    }

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        startButton = new ImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonClick();
            }
        });
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void setPlayListener(OnVideoPlayClickListener listener) {
        mPlayListener = listener;
    }

    public boolean setUp(String url, int screen, Object... objects) {
        if (!TextUtils.isEmpty(this.url) && TextUtils.equals(this.url, url)
                && JCVideoPlayerManager.getFirstFloor() == this) {
            return false;
        }
        resetToNormal();
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        return true;
    }

    /** Stops this player; when it is the playing one every player is released. */
    public void release() {
        if (JCVideoPlayerManager.getFirstFloor() == this) {
            releaseAllVideos();
        } else {
            resetToNormal();
        }
    }

    public static void releaseAllVideos() {
        JCVideoPlayer first = JCVideoPlayerManager.getFirstFloor();
        JCVideoPlayer second = JCVideoPlayerManager.getSecondFloor();
        JCVideoPlayerManager.completeAll();
        if (first != null) {
            first.resetToNormal();
        }
        if (second != null) {
            second.resetToNormal();
        }
    }

    /** Leaves the full-screen floor when there is one; returns whether it did. */
    public static boolean backPress() {
        JCVideoPlayer second = JCVideoPlayerManager.getSecondFloor();
        if (second == null) {
            return false;
        }
        second.resetToNormal();
        JCVideoPlayerManager.setSecondFloor(null);
        return true;
    }

    /** Start from idle/error/completed, pause when playing, resume when paused. */
    protected void onStartButtonClick() {
        if (currentState == CURRENT_STATE_PLAYING) {
            mPlayedMs += SystemClock.uptimeMillis() - mResumedAt;
            cancelTimers();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            resumePlayback();
        } else {
            startVideo();
        }
    }

    protected void startVideo() {
        JCVideoPlayer playing = JCVideoPlayerManager.getFirstFloor();
        if (playing != null && playing != this) {
            releaseAllVideos();
        }
        JCVideoPlayerManager.setFirstFloor(this);
        mPlayedMs = 0;
        resumePlayback();
        if (mPlayListener != null) {
            mPlayListener.onPlay();
        }
    }

    private void resumePlayback() {
        cancelTimers();
        mResumedAt = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
        if (mPlayedMs < WILL_FINISH_MS) {
            mHandler.postDelayed(mWillFinish, WILL_FINISH_MS - mPlayedMs);
        }
        mHandler.postDelayed(mComplete, DURATION_MS - mPlayedMs);
    }

    void resetToNormal() {
        cancelTimers();
        mPlayedMs = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    protected void cancelTimers() {
        mHandler.removeCallbacks(mWillFinish);
        mHandler.removeCallbacks(mComplete);
    }

    protected void setState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Hooks for subclasses. */
    protected void onWillFinish() {
    }

    protected void onAutoCompletion() {
    }
}
