/*
 * Plain stand-in of the fork's list player of the JiaoZiVideoPlayer library (fm.jiecao.jcvideoplayer_lib,
 * a modified copy no registry serves): a tap on the thumbnail area asks the app to open the full page,
 * autoPlayer() starts playback from code.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

/** List-row player: thumbnail tap jumps to the video page, the start button plays. */
public class JCVideoPlayerStandardNormal extends JCVideoPlayerStandard {

    private OnVideoClickListener mVideoClickListener;

    /** The fork's "open the full page" tap. */
    public interface OnVideoClickListener {
        void jumpTo();
    }

    public JCVideoPlayerStandardNormal(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandardNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoLickListener(OnVideoClickListener listener) {
        mVideoClickListener = listener;
    }

    /** Starts playback programmatically (list auto-play). */
    public void autoPlayer() {
        startVideo();
    }

    @Override
    protected void onThumbClick() {
        if (mVideoClickListener != null) {
            mVideoClickListener.jumpTo();
        } else {
            super.onThumbClick();
        }
    }
}
