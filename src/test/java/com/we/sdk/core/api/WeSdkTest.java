/*
 * Checks that initializing the default WeSdk instance with a built configuration makes it report
 * itself initialized and hand back the app id, application, test mode and log flag it was given.
 */
package com.we.sdk.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeSdkTest {

    @Test
    public void initAnswersWhatTheHostGave() {
        Application app = RuntimeEnvironment.getApplication();
        WeSdk.getDefault().init(app, new WeSdkConfiguration.Builder()
                .setAppId("app-1")
                .setTestMode(true)
                .setLogEnable(true)
                .setServerUrl("http://127.0.0.1:1")
                .build());

        assertTrue(WeSdk.getDefault().isInited());
        assertEquals("app-1", WeSdk.getDefault().getAppId());
        // assertSame, not assertEquals: the SDK must keep the very Application passed to init.
        assertSame(app, WeSdk.getDefault().getContext());
        // Test mode and logging are read through static accessors, yet must reflect the
        // configuration given to the instance's init.
        assertTrue(WeSdk.isTestMode());
        assertTrue(WeSdk.isLogEnable());
    }
}
