package com.samsung.android.app.telephonyui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The start's device during its stay (test scope, with StartApp): what a device does between a
 * user's steps, which Robolectric leaves to the test.
 */
final class DeviceEvents {
    private DeviceEvents() {
    }

    /**
     * The app's background work that is due has run and posted back, and the main looper is idle:
     * each worker looper (the app's executors' threads) runs what its queue holds by now, a few
     * rounds, as a user's pace gives a device the time to.
     */
    static void settleBackground() {
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                if (looper == Looper.getMainLooper() || !looper.getThread().isAlive()) {
                    continue;
                }
                CountDownLatch done = new CountDownLatch(1);
                try {
                    if (new Handler(looper).post(done::countDown)) {
                        done.await(3, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
