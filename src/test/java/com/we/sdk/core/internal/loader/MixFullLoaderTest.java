/*
 * Loads a MixFullLoader from a single GDT line item with app and placement ids and checks how
 * showFullScreen presents it. Ad type 3 with native_mode 2 starts MixFullAdActivity, which is
 * built here from the started intent. Ad type 2 with interstitial_mode 1 starts no activity and
 * shows a dialog. Each path must report loaded, shown and closed exactly once.
 */
package com.we.sdk.core.internal.loader;

import static com.we.sdk.testing.Ads.idle;
import static com.we.sdk.testing.Ads.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.we.sdk.core.api.ad.mixfull.MixFullAdActivity;
import com.we.sdk.core.api.ad.nativead.layout.NativeAdLayout;
import com.we.sdk.testing.Ads;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J11: natives and banners show in MixFullAdActivity, interstitials show themselves; closed is
 * reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class MixFullLoaderTest {
    private Activity activity;

    @Before
    public void setUp() {
        Ads.init("http://127.0.0.1:1");
        activity = Ads.visibleActivity();
    }

    /**
     * The extras are appended after the fixed id pairs as further key and value strings; a
     * full-screen native layout is set before load so a native ad has a template.
     */
    private Ads.Events load(MixFullLoader loader, int adType, String... extras) throws Exception {
        Ads.Events events = new Ads.Events();
        loader.setAdListener(events);
        loader.setNativeAdLayout(NativeAdLayout.getFullLayout1());
        String[] ids = {"app_id", "gdt-app", "pos_id", "pos-9"};
        String[] all = new String[ids.length + extras.length];
        System.arraycopy(ids, 0, all, 0, ids.length);
        System.arraycopy(extras, 0, all, ids.length, extras.length);
        loader.setAdUnit(unit("GDT", adType, all));
        loader.load();
        idle();
        return events;
    }

    @Test
    public void nativeShowsInTheActivityAndClosesOnce() throws Exception {
        // backCloses is passed to showFullScreen: when true the back key finishes the activity,
        // when false only the close button does.
        for (boolean backCloses : new boolean[]{false, true}) {
            MixFullLoader loader = new MixFullLoader(activity);
            Ads.Events events = load(loader, 3, "native_mode", "2");
            loader.showFullScreen(backCloses);
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            // Robolectric records the started intent without launching it, so the test builds the
            // activity from that intent and marks its window visible.
            ActivityController<MixFullAdActivity> controller = Robolectric.buildActivity(MixFullAdActivity.class, intent).setup();
            MixFullAdActivity full = controller.get();
            full.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            idle();
            ViewGroup adView = (ViewGroup) full.findViewById(com.we.sdk.R.id.layout_adview);
            assertNotNull(Ads.findText(adView, "GDT unified native"));
            full.onBackPressed();
            assertEquals(backCloses, full.isFinishing());
            if (!backCloses) {
                full.findViewById(com.we.sdk.R.id.imageview_close).performClick();
                assertTrue(full.isFinishing());
            }
            // closed is expected once, after destroy, even in the pass where back was pressed
            // before the close button.
            controller.destroy();
            idle();
            assertEquals("[loaded, shown, closed]", events.toString());
        }
    }

    @Test
    public void interstitialShowsItself() throws Exception {
        MixFullLoader loader = new MixFullLoader(activity);
        Ads.Events events = load(loader, 2, "interstitial_mode", "1");
        loader.showFullScreen(true);
        idle();
        // No activity was started for the interstitial, which shows its own dialog instead.
        assertFalse(shadowOf(activity.getApplication()).getNextStartedActivity() != null);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[loaded, shown, closed]", events.toString());
    }
}
