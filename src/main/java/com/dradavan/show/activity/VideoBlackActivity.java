package com.dradavan.show.activity;

/**
 * The dark full-screen video page: hosts its fragment like BaseActivity, and lets the fragment
 * take over the back key (to leave player fullscreen or finish) through setmBackListener.
 */
public class VideoBlackActivity extends BaseActivity {

    private OnBlackListener mBackListener;

    public void setmBackListener(OnBlackListener listener) {
        this.mBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mBackListener != null) {
            mBackListener.onback();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnBlackListener {
        void onback();
    }
}
