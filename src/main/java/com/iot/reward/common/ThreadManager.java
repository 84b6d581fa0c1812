/*
 * Hands out process-wide executors, each getter building its pool on first call and returning the
 * same pool afterwards. The getters are synchronized on the class, so two threads asking at once
 * still create only one pool. Four pools are single-threaded, so their tasks run one at a time in
 * submission order; the normal pool runs up to five at once. getTimerScheduler differs by building
 * a new scheduler each time.
 */
package com.iot.reward.common;

import com.common.logger.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadManager {

    private static final String TAG = "ThreadManager";

    private volatile static ScheduledExecutorService gCoreScheduler = null;
    private volatile static ExecutorService gOrderExecutor = null;
    private volatile static ExecutorService gNormalExecutor = null;
    private volatile static ScheduledExecutorService gTrackerExecutor = null;
    private volatile static ScheduledExecutorService gTokenScheduler = null;

    public synchronized static ScheduledExecutorService getCoreScheduler() {
        if (gCoreScheduler == null) {
            Log.i(TAG, " init core executor ...");
            // One thread, so a long-running task delays every later scheduled task here.
            gCoreScheduler = Executors.newSingleThreadScheduledExecutor();
        }

        return gCoreScheduler;
    }

    public synchronized static ExecutorService getOrderExecutor() {
        if (gOrderExecutor == null) {
            Log.i(TAG, " init callback executor ...");
            gOrderExecutor = Executors.newSingleThreadExecutor();
        }
        return gOrderExecutor;
    }

    public synchronized static ExecutorService getNormalExecutor() {
        if (gNormalExecutor == null) {
            Log.i(TAG, " init normal executor ...");
            // With five threads busy, a sixth task waits in the pool's unbounded queue until one
            // frees up.
            gNormalExecutor = Executors.newFixedThreadPool(5);
        }

        return gNormalExecutor;
    }

    public synchronized static ScheduledExecutorService getTrackerExecutor() {
        if (gTrackerExecutor == null) {
            Log.i(TAG, " init tracker executor ...");
            gTrackerExecutor = Executors.newSingleThreadScheduledExecutor();
        }

        return gTrackerExecutor;
    }

    public synchronized static ScheduledExecutorService getTokenScheduler() {
        if (gTokenScheduler == null) {
            Log.i(TAG, " init getTokenScheduler executor ...");
            gTokenScheduler = Executors.newSingleThreadScheduledExecutor();
        }

        return gTokenScheduler;
    }

    /**
     * No field caches this, so each call gives a separate scheduler that the caller must shut down
     * itself.
     */
    public synchronized static ScheduledExecutorService getTimerScheduler() {
        return Executors.newSingleThreadScheduledExecutor();
    }


}
