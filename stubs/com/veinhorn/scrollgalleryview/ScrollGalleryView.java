package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ScrollGalleryView (com.veinhorn.scrollgalleryview, not on Maven Central; minified
 * names kept): a pager of images over a scrolling strip of thumbnails. Each item's loader fills the
 * page image (a) and the thumbnail (b); a thumbnail tap shows its page. Set up by chained calls:
 * b(size) thumbnail size in px, a(boolean) double-tap zoom, a(FragmentManager), a(items),
 * c(ms) hide the thumbnails after a delay, b(boolean) a tap on the image shows or hides them,
 * a(index) the page shown, b() hide the thumbnails.
 */
public class ScrollGalleryView extends LinearLayout {
    private final ViewPager pager;
    private final HorizontalScrollView strip;
    private final LinearLayout thumbnails;
    private final List<b_2> items = new ArrayList<>();
    private int thumbnailSize = 100;
    private boolean zoom;
    private boolean toggleOnTap;

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        strip = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        strip.addView(thumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                items.get(position).loader.a(container.getContext(), image, null);
                listenForTaps(image);
                container.addView(image);
                return image;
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
    }

    public ScrollGalleryView b(int thumbnailSizePx) {
        thumbnailSize = thumbnailSizePx;
        return this;
    }

    public ScrollGalleryView a(boolean zoomEnabled) {
        zoom = zoomEnabled;
        return this;
    }

    /** The pages here are plain views, so they need no fragment manager. */
    public ScrollGalleryView a(FragmentManager manager) {
        return this;
    }

    public ScrollGalleryView a(List<b_2> media) {
        for (b_2 item : media) {
            final int index = items.size();
            items.add(item);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.loader.b(getContext(), thumb, null);
            thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index, true);
                }
            });
            thumbnails.addView(thumb, new LayoutParams(thumbnailSize, thumbnailSize));
        }
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }

    public ScrollGalleryView c(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                strip.setVisibility(GONE);
            }
        }, delayMillis);
        return this;
    }

    public ScrollGalleryView b(boolean tapTogglesThumbnails) {
        toggleOnTap = tapTogglesThumbnails;
        return this;
    }

    public ScrollGalleryView a(int index) {
        pager.setCurrentItem(index, false);
        return this;
    }

    public ScrollGalleryView b() {
        strip.setVisibility(GONE);
        return this;
    }

    /** Double tap zooms in and out when zoom is on; a single tap may toggle the thumbnails. */
    private void listenForTaps(final ImageView image) {
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (toggleOnTap) strip.setVisibility(strip.getVisibility() == VISIBLE ? GONE : VISIBLE);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoom here is only a fixed double-tap between 1x and 2x, with no pinch or
                // panning. ScrollGalleryView zooms with PhotoView, which also pinches and pans.
                if (!zoom) return false;
                float scale = image.getScaleX() > 1f ? 1f : 2f;
                image.setPivotX(e.getX());
                image.setPivotY(e.getY());
                image.animate().scaleX(scale).scaleY(scale).start();
                return true;
            }
        });
        image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
