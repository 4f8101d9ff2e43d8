/*
 * Shows or hides a view with a slide or fade animation that depends on the direction. Each of the
 * three static methods returns early when the view already has the target visibility, so a
 * repeated call does not replay the animation. Each direction maps to its left, right, bottom, top
 * or long variant, and any other value, including FADE or null, falls back to the fade animation.
 * Hiding to INVISIBLE and hiding to GONE load the same out animations and differ only in whether
 * the view keeps its layout space.
 */
package com.jaldavio.android.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jaldavio.android.R;

public class ViewAnimator {
    public static void animateIn(Context context, View view, Direction direction) {
        // This guard covers only VISIBLE, so a view that is INVISIBLE or GONE is animated in
        // either way.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation anim = null;

        if (direction == Direction.LEFT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.left_in);
        } else if (direction == Direction.RIGHT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.right_in);
        } else if (direction == Direction.BOTTOM) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        } else if (direction == Direction.BOTTOM_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in_long);
        } else if (direction == Direction.TOP) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_in);
        } else if (direction == Direction.TOP_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_in_long);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }
        // The view is made visible first, so the in animation plays on a view that is already
        // drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    public static void animateInvisible(Context context, View view, Direction direction) {
        if (view.getVisibility() == View.INVISIBLE) {
            return;
        }
        Animation anim = null;

        if (direction == Direction.LEFT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.left_out);
        } else if (direction == Direction.RIGHT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.right_out);
        } else if (direction == Direction.BOTTOM) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        } else if (direction == Direction.BOTTOM_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out_long);
        } else if (direction == Direction.TOP) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_out);
        } else if (direction == Direction.TOP_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_out_long);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        }
        // The animation starts before the visibility change because a parent still draws a child
        // with a running animation, so the out animation stays visible even though the view is
        // marked INVISIBLE right after.
        view.startAnimation(anim);
        view.setVisibility(View.INVISIBLE);

    }

    public static void animateGone(Context context, View view, Direction direction) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        Animation anim = null;

        if (direction == Direction.LEFT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.left_out);
        } else if (direction == Direction.RIGHT) {
            anim = AnimationUtils.loadAnimation(context, R.anim.right_out);
        } else if (direction == Direction.BOTTOM) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        } else if (direction == Direction.BOTTOM_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out_long);
        } else if (direction == Direction.TOP) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_out);
        } else if (direction == Direction.TOP_LONG) {
            anim = AnimationUtils.loadAnimation(context, R.anim.top_out_long);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        }
        // The same order as animateInvisible applies, but with GONE the surrounding layout also
        // closes the view's space at once.
        view.startAnimation(anim);
        view.setVisibility(View.GONE);
    }

    /**
     * FADE has no branch of its own in any method and reaches the else case, as would any value
     * not listed here.
     */
    public enum Direction {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        FADE,
        BOTTOM_LONG,
        TOP_LONG
    }
}
