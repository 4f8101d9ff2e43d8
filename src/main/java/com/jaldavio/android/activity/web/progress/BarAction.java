/*
 * Names the two runs the bar's shared animator can play: fade-out or shimmer.
 */
package com.jaldavio.android.activity.web.progress;

public enum BarAction {
    //消失
    Dismiss,
    //闪光动画
    KIndeterminate
}
