/*
 * Checks that each ThreadManager getter returns one shared instance across calls and that the core
 * scheduler and tracker executor are distinct. It also checks that getTimerScheduler builds a new
 * scheduler on every call.
 */
package com.iot.reward.common;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    @Test
    public void oneSharedExecutorPerKindAndANewTimerEachCall() {
        assertSame(ThreadManager.getCoreScheduler(), ThreadManager.getCoreScheduler());
        assertSame(ThreadManager.getOrderExecutor(), ThreadManager.getOrderExecutor());
        assertSame(ThreadManager.getNormalExecutor(), ThreadManager.getNormalExecutor());
        assertSame(ThreadManager.getTrackerExecutor(), ThreadManager.getTrackerExecutor());
        assertSame(ThreadManager.getTokenScheduler(), ThreadManager.getTokenScheduler());
        assertNotSame(ThreadManager.getCoreScheduler(), ThreadManager.getTrackerExecutor());
        // Unlike the other getters, two calls to the timer getter must give different objects.
        assertNotSame(ThreadManager.getTimerScheduler(), ThreadManager.getTimerScheduler());
    }
}
