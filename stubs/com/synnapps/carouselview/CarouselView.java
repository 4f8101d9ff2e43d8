package com.synnapps.carouselview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for CarouselView (com.synnapps:carouselview, not on Maven Central): a swipeable pager
 * (support ViewPager) of pageCount pages that the ViewListener makes, which moves on to the next
 * page every slide interval, the move taking the page transform interval; after the last page it
 * returns to the first. Only the default slide transition (-1) exists here.
 */
public class CarouselView extends FrameLayout {
    private final ViewPager pager;
    private ViewListener viewListener;
    private int pageCount;
    private int slideInterval = 3500;
    private int transformInterval = 400;
    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            slideNext();
            schedule();
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Only the pager is added. The library's CarouselView also shows a page indicator under
        // the pages, which this stub never draws.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewListener == null ? 0 : pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewListener.setViewForPosition(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        schedule();
    }

    public void setSlideInterval(int millis) {
        slideInterval = millis;
        schedule();
    }

    public void setPageTransformInterval(int millis) {
        transformInterval = millis;
    }

    public void setPageTransformer(int transformer) {
        // The transformer number is ignored and any transformer is cleared, so only the plain
        // slide is shown. CarouselView maps such numbers to its own page animations.
        pager.setPageTransformer(false, null);
    }

    private void schedule() {
        removeCallbacks(slide);
        if (pageCount > 1 && slideInterval > 0) postDelayed(slide, slideInterval);
    }

    private void slideNext() {
        if (pager.getAdapter() == null || pager.getWidth() == 0 || pager.isFakeDragging() || !pager.beginFakeDrag()) return;
        if (pager.getCurrentItem() == pageCount - 1) {
            pager.endFakeDrag();
            pager.setCurrentItem(0, true);
            return;
        }
        ValueAnimator drag = ValueAnimator.ofInt(0, pager.getWidth());
        drag.setDuration(Math.max(transformInterval, 1));
        drag.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (pager.isFakeDragging()) pager.fakeDragBy(last - value);
                last = value;
            }
        });
        drag.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) pager.endFakeDrag();
            }
        });
        drag.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }
}
