package com.synnapps.carouselview;

import android.view.View;

/**
 * Stand-in for CarouselView's ViewListener (com.synnapps:carouselview, not on Maven Central): makes
 * the page shown at a position.
 */
public interface ViewListener {
    View setViewForPosition(int position);
}
