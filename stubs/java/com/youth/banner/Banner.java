/*
 * Small working replacement of the Banner library (com.youth.banner, not served by any registry): a
 * FrameLayout that shows one page (image + title + "n/N" indicator) at a time, turns pages every delay when
 * auto-play is on and reports taps 1-based. Style and indicator gravity are accepted and ignored.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Image carousel with titles. */
public class Banner extends FrameLayout {

    /**
     * Pages are stacked child views switched by visibility, not the library's ViewPager, so the
     * user cannot swipe between them and the page changes only on the timer.
     */
    private final FrameLayout mPages;
    private final TextView mTitleView;
    private final TextView mIndicatorView;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private OnBannerClickListener mListener;
    private int mCurrent;
    private boolean mStarted;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            showPage((mCurrent + 1) % mPages.getChildCount());
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mPages = new FrameLayout(context);
        addView(mPages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x66000000);
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(0xffffffff);
        mTitleView.setSingleLine(true);
        bar.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mIndicatorView = new TextView(context);
        mIndicatorView.setTextColor(0xffffffff);
        bar.addView(mIndicatorView);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mPages.getChildCount() > 0) {
                    mListener.OnBannerClick(mCurrent + 1);
                }
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    /**
     * The library's style chooses among no indicator, circle dots, a number count and variants
     * with a title; here the style is dropped and the bar always shows the title and an n/N count.
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages from the images and shows the first one. */
    public Banner start() {
        removeCallbacks(mTurnPage);
        mPages.removeAllViews();
        for (Object path : mImages) {
            ImageView page = new ImageView(getContext());
            mPages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), path, page);
            }
        }
        mStarted = true;
        showPage(0);
        schedule();
        return this;
    }

    private void showPage(int index) {
        int count = mPages.getChildCount();
        mCurrent = index;
        for (int i = 0; i < count; i++) {
            mPages.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mTitleView.setText(mTitles != null && index < mTitles.size() ? mTitles.get(index) : "");
        mIndicatorView.setText(count > 0 ? (index + 1) + "/" + count : "");
    }

    private void schedule() {
        removeCallbacks(mTurnPage);
        if (mStarted && mAutoPlay && mPages.getChildCount() > 1) {
            postDelayed(mTurnPage, mDelayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }
}
