// Stand-in for the banner view of the banner library, com.youth.banner.Banner (the library is not
// served by any registry here). A small working view: start() shows image 0 (through the
// ImageLoader) with title 0 on a dark strip over the bottom edge, and while auto-play is on it
// moves to the next image and title (wrapping around) every delay ms via a main-looper Handler.
// Scheduling stops when the view is detached from the window and resumes when it is attached
// again. Style, animation and indicator gravity are accepted and have no effect.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (images.isEmpty()) {
                return;
            }
            show((current + 1) % images.size());
            scheduleNext();
        }
    };

    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private List<String> titles = new ArrayList<String>();
    private int delayTime = 2000;
    private boolean autoPlay = true;

    private boolean started;
    private int current;
    private ImageView imageView;
    private TextView titleView;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images != null ? images : new ArrayList<Object>();
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles != null ? titles : new ArrayList<String>();
        return this;
    }

    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        return this;
    }

    /** Builds the child views (once), shows item 0 and starts auto-play if it is on. */
    public Banner start() {
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(0x99000000);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            int padH = dp(10);
            int padV = dp(6);
            titleView.setPadding(padH, padV, padH, padV);
            addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        started = true;
        show(0);
        scheduleNext();
        return this;
    }

    private void show(int index) {
        current = index;
        if (imageLoader != null && index < images.size()) {
            imageLoader.displayImage(getContext(), images.get(index), imageView);
        }
        String title = index < titles.size() ? titles.get(index) : null;
        titleView.setText(title != null ? title : "");
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    private void scheduleNext() {
        handler.removeCallbacks(advance);
        if (started && autoPlay && delayTime > 0 && images.size() > 1) {
            handler.postDelayed(advance, delayTime);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
