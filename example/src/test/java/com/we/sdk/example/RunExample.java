package com.we.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.we.sdk.stubs.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Runs ExampleActivity under Robolectric against the SDK server stand-in, with the data file, app
 * id and units of the system properties example.data, example.appId and example.units.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(new File(System.getProperty("example.data")), 0);
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                    .putExtra(ExampleActivity.EXTRA_SERVER_URL, server.getUrl())
                    .putExtra(ExampleActivity.EXTRA_APP_ID, System.getProperty("example.appId"))
                    .putExtra(ExampleActivity.EXTRA_UNITS, System.getProperty("example.units"));
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
            // shown, as the window manager shows it on a device
            activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // start the activities the SDK asks for, as the system would
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    System.out.println("[example] started " + started.getComponent().getClassName());
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class), started).setup();
                }
            }
        } finally {
            server.stop();
        }
    }
}
