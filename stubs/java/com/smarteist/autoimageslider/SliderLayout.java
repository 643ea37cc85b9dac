// Stand-in for the auto image slider library's SliderLayout: shows its slides one at a time,
// each an image loaded with Glide under its description, moving to the next slide every
// setScrollTimeInSec seconds once there is more than one slide. Tapping a slide calls that
// slide's listener.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> slideViews = new ArrayList<>();
    private int scrollTimeInSec;
    private int current;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (slideViews.size() > 1) {
                show((current + 1) % slideViews.size());
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollTimeInSec(int seconds) {
        this.scrollTimeInSec = seconds;
        restartCycling();
    }

    /** Adds a slide after the existing ones. The first slide added is the one shown. */
    public void addSliderView(final SliderView slide) {
        FrameLayout slideView = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        slideView.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView descriptionView = new TextView(getContext());
        descriptionView.setText(slide.getDescription());
        descriptionView.setTextColor(slide.getDescriptionTextColor());
        slideView.addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        slideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SliderView.OnSliderClickListener listener = slide.getListener();
                if (listener != null) {
                    listener.onSliderClick(slide);
                }
            }
        });
        slideView.setVisibility(slideViews.isEmpty() ? VISIBLE : GONE);
        slideViews.add(slideView);
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(slide.getContext()).load(slide.getImageUrl()).into(imageView);
        restartCycling();
    }

    /**
     * Here slides change only by the timer; the library's SliderLayout shows them in a ViewPager
     * that the user can also swipe, with a page indicator.
     */
    private void show(int index) {
        slideViews.get(current).setVisibility(GONE);
        current = index;
        slideViews.get(current).setVisibility(VISIBLE);
    }

    /** Starts (or restarts) the timer when there is more than one slide and an interval is set. */
    private void restartCycling() {
        handler.removeCallbacks(advance);
        if (slideViews.size() > 1 && scrollTimeInSec > 0) {
            handler.postDelayed(advance, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycling();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
