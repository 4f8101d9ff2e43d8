/*
 * Moves a floating action button along with an AppBarLayout inside a CoordinatorLayout. The
 * behaviour declares a dependency on any AppBarLayout. On each change of it, the button is
 * translated by its height plus bottom margin, scaled by the app bar's y divided by
 * scrollDistance, which is set to the action bar size.
 */
package com.jaldavio.android.animation;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.jaldavio.android.util.CommonUtils;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior {
    private int scrollDistance;

    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        scrollDistance = CommonUtils.getActionBarSize(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Because of the casts, this behaviour can only be attached to a FloatingActionButton.
        return isDependentAppBar(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return translateWithAppBar(parent, (FloatingActionButton) child, dependency);
    }

    public boolean isDependentAppBar(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }


    public boolean translateWithAppBar(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The base behaviour's result is returned unchanged; the translation itself is not
        // reported as a layout change.
        final boolean returnValue = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            //根据AppBarLayout的y值平移FAB
            int fabBottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // With height 168, margin 48, scrollDistance 168 and an app bar y of -84, this gives
            // -(216) * (-0.5) = 108, moving the button down 108 px; at y = -168 it moves its full
            // height plus margin.
            child.setTranslationY(-(child.getHeight() + fabBottomMargin) * (dependency.getY() / (float) scrollDistance));
        }

        return returnValue;
    }
}
