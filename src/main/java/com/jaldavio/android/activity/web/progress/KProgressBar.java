/*
 * Turns page-load percentages into a staged, animated top progress bar on a 0-1000 scale.
 * setProgress sends each value either to beginProgress, which animates from 0 to 850, or to
 * finish, which animates from the current position to 1000. onAnimationEnd advances the
 * ProgressState machine. After the 0-850 run it starts a slow 850-950 crawl plus the base class
 * shimmer, after that crawl it waits, and after the closing run it hides the bar, which the base
 * class turns into a fade. Only one ValueAnimator is live at a time, and release detaches and
 * cancels it before a new run starts.
 */
package com.jaldavio.android.activity.web.progress;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

public class KProgressBar extends KProgressBarBase implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * 进度条当前显示进度(0 - 1000)
     */
    private int currentProgress;
    /**
     * Start and end of the range the live animator covers; onAnimationUpdate maps its 0-1 fraction
     * into this span.
     */
    private int startProgress;
    private int endProgress;
    //从0到850
    private static int goingProgress = 850;
    //从850到950，持续3秒
    private static int gradingProgress = 950;
    //最大进度
    private static int maxProgress = 1000;
    //加载速度
    private static long goingDuration = 1000;
    //结束加载速度
    private static long gradingDuration = 3000;
    //完成加载速度
    private static long completeDuration = 400;
    //状态
    private ProgressState state = ProgressState.Init;
    /**
     * The single live animator; it is null between release and the next animateTo.
     */
    private ValueAnimator animator;

    public KProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each run gets a fresh 0-to-1 animator with this object as both listeners, so progress and
     * state changes all arrive through onAnimationUpdate and onAnimationEnd.
     */
    private void animateTo(final long duration, final TimeInterpolator interpolator) {
        // 动画进度从0到1
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.setDuration(duration);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setInterpolator(interpolator);
        this.animator.start();
    }

    private void release() {
        if (this.animator != null) {
            // Listeners come off before cancel because cancel also fires onAnimationEnd, which
            // would otherwise advance the state machine as if the run had finished.
            this.animator.removeListener(this);
            this.animator.removeUpdateListener(this);
            this.animator.cancel();
            this.animator = null;
        }
    }

    //设置进度。不过进度要成两个进度来表示。用户的进度（0-100） * 10 得到的是（0—1000）.
    @Override
    public void setProgress(int value) {
        // Scales 0-100 input to the 0-1000 scale: 100 becomes 1000 and ends the load, while 110
        // becomes 1100 and is set straight to complete in beginProgress.
        value *= 10;
        if (!handleFinalProgress(value)) {

            beginProgress(value);
        }
    }

    private void beginProgress(int value) {
        //显示进度条。如果已经显示了进度条。此时不做处理。如果没有显示，则开始显示进度条。
        showBar();
        //释放并且取消之前的动画
        release();
        // Each value under 1000 restarts the 0-850 run from 0; the value only selects this branch
        // and is not shown as such.
        if (value < maxProgress) {
            this.startProgress = 0;
            this.endProgress = goingProgress;
            this.currentProgress = startProgress;
            super.setProgress(this.currentProgress);
            // 0-850的动画
            animateTo(computeDuration(goingDuration), new AccelerateDecelerateInterpolator());
            this.state = ProgressState.Going;
        } else {
            //超出最大进度。则直接将进度设置为1000，并且是完成状态
            this.state = ProgressState.Completed;
            super.setProgress(maxProgress);
        }
    }

    private boolean handleFinalProgress(int value) {
        //传进来的不是1000就不是要结束了。返回false.，用来继续判断。
        if (value != maxProgress) {
            return false;
        }
        //已经是完成状态则不再处理
        if (this.state == ProgressState.Completed) {
            // A repeated 100 after completion is swallowed, so the closing animation is not
            // restarted.
            return true;
        }

        //加载时传进来1000.我们要处理让进度条完成动画。
        finish(false);
        return true;
    }

    /**
     * Scales a full-range duration by the part of the range still to cover, in integer math. The
     * 0-850 run gives 850*1000/850 = 1000 ms, and finishing from 900 gives (1000-900)*400/1000 =
     * 40 ms. endProgress must be nonzero, and callers set it to 850 or 1000 first.
     */
    private long computeDuration(long duration) {
        return (this.endProgress - this.startProgress) * duration / this.endProgress;
    }


    private void finish(boolean immediate) {
        this.state = ProgressState.Completed;

        if (immediate) {
            //如果立刻从当前状态跳到完成状态。则不需要动画
            hideBar();
            return;
        }
        showBar();
        //从结束状态到1000。完成动画
        this.startProgress = this.currentProgress;
        this.endProgress = maxProgress;
        this.state = ProgressState.Completed;
        // Reapplied after showBar, because revealing a hidden bar resets the base progress to 0.
        super.setProgress(this.currentProgress);
        // The running 0-850 or 850-950 animator is released first, as in beginProgress.
        release();
        //从当前进度加速到1000
        animateTo(computeDuration(completeDuration), new AccelerateInterpolator());
    }

    private boolean visible = false;

    /**
     * The visible flag stops repeated calls from resetting progress or restarting the base class
     * animations.
     */
    private void showBar() {
        //当前未显示的时候。我们才显示
        if (!this.visible) {
            this.visible = true;
            super.setVisibility(View.VISIBLE, false);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaches the animator that just ended so the next animateTo starts from a clean state.
        release();
        if (this.state == ProgressState.Going) {
            //加载动画结束，进入850到950的缓慢动画
            this.startProgress = goingProgress;
            this.endProgress = gradingProgress;
            this.currentProgress = startProgress;
            // Makes the base class measure shimmer width against 1000, the same scale as the
            // progress values.
            setSpecialMaxProgress(maxProgress);
            if (isKIndeterminate()) {
                startIndeterminate();
            }
            super.setProgress(this.currentProgress);
            // Uses the full 3000 ms rather than computeDuration, so the 850-950 crawl lasts three
            // seconds.
            animateTo(gradingDuration, new AccelerateDecelerateInterpolator());
            this.state = ProgressState.Grading;
        } else if (this.state == ProgressState.Grading) {
            //我们已经进入结束动画。此时等待完成
            this.state = ProgressState.Waiting;
        } else if (this.state == ProgressState.Completed) {
            //加载完成。隐藏顶部的进度条。
            hideBar();
        }
    }

    private void hideBar() {
        if (this.visible) {
            this.visible = false;
            super.setVisibility(View.INVISIBLE, true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Linear map of the animated fraction into the current span: with start 850, end 950 and
        // fraction 0.5 the bar shows 900.
        this.currentProgress = (int) (this.startProgress + ((float) animation.getAnimatedValue() * (this.endProgress - this.startProgress)));
        super.setProgress(this.currentProgress);
    }

}
