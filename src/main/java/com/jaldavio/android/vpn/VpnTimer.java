/*
 * Measures the seconds elapsed since start and, while running, passes them to the listener once
 * per second, with the first tick immediately. Ticks run on an executor thread, not the main
 * thread. start calls stop first, so at most one tick task is scheduled at a time. stop cancels
 * without interrupting a tick that is already running.
 */
package com.jaldavio.android.vpn;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class VpnTimer {
    private final String tag = VpnTimer.class.getSimpleName();

    private int timerId;
    private boolean running;
    private long startTime = 0;
    ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    ScheduledFuture<?> future;
    private TickListener listener = null;

    public VpnTimer(int timerId) {
        this.timerId = timerId;
    }

    public void start() {
        stop();
        startTime = SystemClock.uptimeMillis();
        running = true;

        // Reports the elapsed seconds to the listener once per second
        Runnable worker = new Runnable() {
            public void run() {
                if (listener != null)
                    listener.onTick(getElapsedSeconds());
            }
        };

        future = executor.scheduleAtFixedRate(worker, 0, 1, TimeUnit.SECONDS);
    }

    public void stop() {
        if (running) {
            try {
                future.cancel(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            running = false;
        }
    }

    /**
     * Integer division truncates, so 1999 ms reads as 1. uptimeMillis does not advance during deep
     * sleep, so time asleep is left out.
     */
    public long getElapsedSeconds() {
        return (SystemClock.uptimeMillis() - startTime)/1000;
    }

    public interface TickListener {
        public void onTick(Long seconds);
    }

    public void setListener(TickListener listener) {
        // A listener set while the timer runs takes effect from the next tick.
        this.listener = null;
        this.listener = listener;
    }
}
