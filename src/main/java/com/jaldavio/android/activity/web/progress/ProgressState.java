package com.jaldavio.android.activity.web.progress;

/**
 * Phases of KProgressBar's simulated progress; Going and Grading advance on animation end.
 */
enum ProgressState {
    //初始化
    Init,
    //真实进度加载
    Going,
    //从850到950的缓慢动画
    Grading,
    //缓慢动画结束，等待加载完成
    Waiting,
    //完成
    Completed
}
