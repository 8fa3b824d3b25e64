/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Where a video ad plays; a bound ad shows its text here.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
