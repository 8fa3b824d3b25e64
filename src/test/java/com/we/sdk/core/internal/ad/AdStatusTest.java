/*
 * Drives AdStatus directly, moving the main looper clock, to check that a loaded ad expires after
 * its lifetime, that consuming it frees the slot for a new load, and that failures allow immediate
 * retries up to a limit before a wait.
 */
package com.we.sdk.core.internal.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.we.sdk.core.api.listener.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdStatusTest {

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadedAdExpiresAndIsConsumedOnce() {
        // With 1000 as the first argument the ad is still loaded at 999 ms and expired at exactly
        // 1000 ms.
        AdStatus status = new AdStatus(1000, 0, 0);
        assertTrue(status.canLoad());
        status.setLoading();
        assertFalse(status.canLoad());
        status.setLoaded();
        assertTrue(status.isReady());
        assertFalse(status.canLoad());
        advance(999);
        assertTrue(status.isLoaded());
        advance(1);
        assertFalse(status.isLoaded());
        assertTrue(status.canLoad());

        status.setLoaded();
        status.setConsumed();
        assertFalse(status.isReady());
        assertTrue(status.canLoad());
    }

    @Test
    public void failuresRetryAtOnceUpToMaxThenWaitTheInterval() {
        // With arguments 0, 5000, 1: after one failure a load is still allowed, after the second
        // it is blocked until 5000 ms pass.
        AdStatus status = new AdStatus(0, 5000, 1);
        status.setFailed(AdError.NO_FILL());
        assertTrue(status.canLoad());
        status.setFailed(AdError.NO_FILL());
        assertFalse(status.canLoad());
        advance(5000);
        assertTrue(status.canLoad());

        status.setLoaded();
        status.setFailed(AdError.NO_FILL());
        assertTrue("a fill resets the count", status.canLoad());
    }
}
