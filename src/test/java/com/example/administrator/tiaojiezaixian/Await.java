/*
 * Polls a condition every 20 ms for up to 15 seconds, draining the Robolectric main looper before
 * each check, and fails with an AssertionError on timeout.
 */
package com.example.administrator.tiaojiezaixian;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds: the app's server answers come back on other threads. */
public final class Await {

    private Await() {
    }

    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Idling runs every task queued on the main looper, so callbacks that other
                // threads posted take effect before the check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // Sleeping gives the background threads time to finish and post their results.
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
