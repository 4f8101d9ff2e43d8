/*
 * Draws a progress bar with a moving shimmer bitmap over its filled part and a short fade-out when
 * loading ends. One AnimatorController owns a single ValueAnimator that plays either the endless
 * shimmer or the 100 ms fade. Its listeners write drawX, alphaFraction, progress and alpha into
 * the outer view, and onDraw reads them. The two-argument setVisibility is the entry point: hiding
 * while loading starts the fade, and any other call cancels the animation and resets progress to
 * 0. Resources are built in the constructor, freed on detach, and rebuilt lazily when
 * setVisibility or startIndeterminate finds no controller.
 */
package com.jaldavio.android.activity.web.progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.jaldavio.android.R;

public class KProgressBarBase extends ProgressBar {
    private AnimationController animationController;
    /**
     * Last value passed to setProgress; it sets how far the shimmer travels and where it is
     * clipped.
     */
    private int currentProgress;
    /**
     * Read by KProgressBar through isKIndeterminate to decide whether to start the shimmer; it
     * starts out true.
     */
    private boolean indeterminate = true;
    private Bitmap indeterminateBitmap;
    private Paint paint;
    /**
     * Set and cleared by StateListener around a shimmer run; onDraw draws the bitmap only while it
     * is true.
     */
    private boolean drawing = false;
    private static int dismissDuration = 100;
    /**
     * Vertical inset, in dp, kept clear above and below the shimmer by the clip rectangle.
     */
    private static float offsetDp = 0.2F;
    private int offsetPx;
    private static int indeterminateDuration = 1000;
    private int screenWidth;
    /**
     * Denominator for the shimmer width; it starts as getMax() and is replaced through
     * setSpecialMaxProgress.
     */
    private int maxProgress;
    /**
     * Right edge of the shimmer bitmap in pixels, written by the update listener.
     */
    private int drawX;
    private int bitmapWidth;
    /**
     * Current 0-1 shimmer fraction, from which onDraw derives the bitmap's alpha.
     */
    private float alphaFraction;

    public KProgressBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    /**
     * Keeps a copy of the value for the shimmer math; synchronized on the same lock as onDraw,
     * which reads it.
     */
    @Override
    public synchronized void setProgress(int progress) {
        this.currentProgress = progress;
        super.setProgress(progress);
    }


    //在这里开始 设置顶部进度条的显示隐藏用这个
    public void setVisibility(int visibility, boolean inLoading) {
        // The controller is null after onDetachedFromWindow, so resources are rebuilt before use.
        if (this.animationController == null) {
            initResources(getContext());
        }

        // Hiding during a load only starts the fade; the view itself becomes invisible when that
        // animation ends.
        if (inLoading && visibility == View.INVISIBLE) {
            //如果是加载状态并且隐藏进度条。这个时候是显示dismiss动画。
            this.animationController.start(BarAction.Dismiss);
            return;
        }

        // Any other call first cancels a running shimmer or fade. A cancelled fade still hides the
        // view and restores its alpha through StateListener, and super.setVisibility then applies
        // the requested state.
        this.animationController.stop();
        super.setVisibility(visibility);
        setProgress(0);
    }

    public void setSpecialMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setKIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public boolean isKIndeterminate() {
        return this.indeterminate;
    }

    //开始闪电特效
    public void startIndeterminate() {
        if (this.animationController == null) {
            initResources(getContext());
        }
        // Starts the endless 0-1 loop, which cancels itself once the view is invisible.
        this.animationController.start(BarAction.KIndeterminate);
    }

    /**
     * Frees the animator and the bitmap; the fields stay null until initResources runs again.
     */
    private void release() {
        if (this.animationController != null) {
            this.animationController.release();
        }
        this.animationController = null;
        // With the bitmap gone, onDraw must not take the shimmer branch.
        this.drawing = false;
        if (this.indeterminateBitmap != null && !this.indeterminateBitmap.isRecycled()) {
            this.indeterminateBitmap.recycle();
        }
        this.indeterminateBitmap = null;
        this.paint = null;
    }

    private void initResources(Context context) {
        this.offsetPx = dpToPx(context, offsetDp);

        // Shimmer travel and clipping are based on the screen width, not the view width.
        this.screenWidth = getScreenWidth();
        this.maxProgress = getMax();

        //闪光bitmap
        this.indeterminateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kui_kprogressbar_kindeterminate_drawable);
        this.bitmapWidth = this.indeterminateBitmap.getWidth();

        // A new controller replaces the old one; this runs from the constructor or when the
        // controller is null.
        this.animationController = new AnimatorController();
        this.animationController.init();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No shimmer is drawn while the fade runs. A null controller still passes this test, and
        // the drawing flag, cleared on release, then decides.
        if (this.animationController == null
                || this.animationController.currentAction() != BarAction.Dismiss) {
            if (this.drawing) {
                canvas.save();
                if (this.paint == null) {
                    this.paint = new Paint();
                }

                // Alpha curve 3.87a² - 2.87a³, clamped to 1: a=0.5 gives 0.609, or alpha 155, and
                // a=1 gives 1.0, or alpha 255, so the shimmer fades in over each sweep.
                double f = Math.pow(this.alphaFraction, 2.0) * 3.87
                        - Math.pow(this.alphaFraction, 3.0) * 2.87;
                this.paint.setAlpha((int) (Math.min(f, 1.0) * 255.0));

                // Clips to the filled width plus one pixel, inset by offsetPx at top and bottom: a
                // 1080 px screen at progress 900 of 1000 gives a right edge of 973.
                canvas.clipRect(0, this.offsetPx, 
                                this.screenWidth * this.currentProgress / this.maxProgress + 1, 
                                getHeight() - this.offsetPx);
                // The bitmap is drawn so that it ends at drawX, so it slides in from the left edge
                // and leaves past the clip.
                canvas.drawBitmap(this.indeterminateBitmap, (float) (this.drawX - this.bitmapWidth), 0.0F, this.paint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Rotation changes the screen width, which both the clip and drawX depend on.
        this.screenWidth = getScreenWidth();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels animations and recycles the bitmap when the view leaves the window.
        release();
        super.onDetachedFromWindow();
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @SuppressWarnings({"SameParameterValue"})
    private int dpToPx(Context context, float dp) {
        // Density 3.0 gives rint(0.6 + 0.5) = 1 px, and density 2.0 gives rint(0.9) = 1 px.
        return (int) Math.rint(context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * One animator is reused for both actions: start reconfigures it, and action tells the
     * listeners which behaviour to run.
     */
    class AnimatorController implements AnimationController {
        private ValueAnimator animator;
        private ValueAnimator.AnimatorUpdateListener updateListener;
        private Animator.AnimatorListener stateListener;
        private BarAction action;

        @Override
        public void init() {
            this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            this.updateListener = new StateUpdateListener(this);
            this.stateListener = new StateListener(this);
            this.animator.addListener(this.stateListener);
            this.animator.addUpdateListener(this.updateListener);
        }

        @Override
        public void release() {
            // Listeners come off before cancel, which would otherwise run onAnimationEnd and
            // change the view during teardown.
            this.animator.removeAllListeners();
            this.animator.removeAllUpdateListeners();
            this.animator.cancel();
            this.animator = null;
            this.stateListener = null;
            this.updateListener = null;
        }

        @Override
        public void start(BarAction action) {
            // action is set before start so that every callback, including onAnimationStart, sees
            // the new action.
            this.action = action;
            switch (this.action) {
                case KIndeterminate:
                    this.animator.setFloatValues(0.0F, 1.0F);
                    this.animator.setDuration(indeterminateDuration);
                    this.animator.setRepeatMode(ValueAnimator.RESTART);
                    this.animator.setRepeatCount(ValueAnimator.INFINITE);
                    this.animator.setInterpolator(new LinearInterpolator());
                    break;
                case Dismiss:
                    // Runs from 1 to 0 so the animated value can serve directly as the view's
                    // alpha.
                    this.animator.setFloatValues(1.0F, 0.0F);
                    this.animator.setDuration(dismissDuration);
                    // The repeat count is reset because an earlier shimmer run left it at
                    // INFINITE.
                    this.animator.setRepeatCount(0);
                    this.animator.setInterpolator(new LinearInterpolator());
                    break;
                default:
                    break;
            }

            this.animator.start();
        }

        @Override
        public void stop() {
            // There is nothing to cancel before the first start. Cancel fires onAnimationEnd,
            // which clears drawing for a shimmer.
            if ((this.animator != null) && (this.action != null)) {
                this.animator.cancel();
            }
        }

        @Override
        public BarAction currentAction() {
            return this.action;
        }

        class StateListener implements Animator.AnimatorListener {
            final AnimatorController owner;

            StateListener(AnimatorController controller) {
                this.owner = controller;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (this.owner.action) {
                    case KIndeterminate:
                        // Reached through cancel, since the shimmer repeats without end.
                        KProgressBarBase.this.drawing = false;
                        return;
                    case Dismiss:
                        // Calls the one-argument View method, not the two-argument overload, so
                        // hiding here does not restart the fade; alpha goes back to 1 for the next
                        // show.
                        KProgressBarBase.this.setVisibility(View.INVISIBLE);
                        KProgressBarBase.this.setAlpha(1.0F);
                        break;

                    default:
                        break;

                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (this.owner.action != BarAction.KIndeterminate) {
                    return;
                }

                KProgressBarBase.this.drawing = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

        class StateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            final AnimatorController owner;

            StateUpdateListener(AnimatorController controller) {
                this.owner = controller;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                switch (this.owner.action) {
                    case KIndeterminate:
                        // Once the view is invisible the loop cancels itself, and StateListener
                        // then clears drawing.
                        if (KProgressBarBase.this.getVisibility() == View.INVISIBLE) {
                            this.owner.stop();
                            return;
                        }
                        float f = (float) animation.getAnimatedValue();
                        KProgressBarBase.this.alphaFraction = f;
                        // Travel spans the filled width plus the bitmap width: with a filled width
                        // of 972, a bitmap width of 200 and f=0.5, drawX is 586 and the bitmap
                        // covers 386 to 586.
                        KProgressBarBase.this.drawX = (int) (f * (KProgressBarBase.this.screenWidth
                                * KProgressBarBase.this.currentProgress / KProgressBarBase.this.maxProgress
                                + KProgressBarBase.this.bitmapWidth));
                        KProgressBarBase.this.invalidate();
                        break;
                    case Dismiss:
                        if (KProgressBarBase.this.getVisibility() == View.INVISIBLE) {
                            this.owner.stop();
                            return;
                        }
                        // Keeps the bar full for the whole fade, while the animated value, falling
                        // from 1 to 0, becomes the view's alpha.
                        KProgressBarBase.this.setProgress(KProgressBarBase.this.maxProgress);
                        KProgressBarBase.this.setAlpha((float) animation.getAnimatedValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Contract the view relies on: init before start, stop to cancel, release to tear down;
     * currentAction is null until the first start.
     */
    public interface AnimationController {
        void init();

        void start(BarAction action);

        void release();

        void stop();

        BarAction currentAction();
    }
}
