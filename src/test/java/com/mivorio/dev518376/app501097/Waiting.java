/*
 * Polls a condition while draining the main looper, so work posted from background threads can
 * land.
 */
package com.mivorio.dev518376.app501097;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while work on other threads finishes. */
final class Waiting {
    /**
     * Makes at most 250 rounds 20 ms apart, about five seconds, then fails with "timed out" if the
     * condition is still false.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
