/*
 * Test helper for Robolectric's paused main looper. main runs every task queued on the main
 * thread. until repeats that every 20 ms for up to 10 s until the condition holds, so answers that
 * background threads post to the main thread get delivered.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper's queue, waiting for background answers. */
public final class Idle {

    public static void main() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            main();
            if (done.getAsBoolean()) return;
            // The condition is checked before the deadline, so a run that meets it in its last
            // pass still passes. Otherwise the test fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
