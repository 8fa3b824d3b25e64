/* Stand-in for Toutiao's ad SDK (not the real one): only what the SDK's Toutiao adapters call. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.we.sdk.stubs.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad built from the request: its image mode cycles through large (3), small (2),
 * video (5), group (4) and vertical (16) by its index in the load. Registered views report it
 * shown once the container is attached, and clicked when tapped.
 */
public class TTNativeAd {
    private static final int[] IMAGE_MODES = {3, 2, 5, 4, 16};

    final Context context;
    final String codeId;
    final int index;
    private TTAppDownloadListener downloadListener;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, String codeId, int index) {
        this.context = context;
        this.codeId = codeId;
        this.index = index;
    }

    public String getTitle() {
        return "Toutiao native " + codeId + " #" + index;
    }

    public String getDescription() {
        return "An ad of code " + codeId;
    }

    public String getButtonText() {
        return "";
    }

    public String getSource() {
        return "Toutiao stand-in";
    }

    public int getAppScore() {
        return 4;
    }

    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(26, 26, Bitmap.Config.ARGB_8888);
    }

    public TTImage getIcon() {
        return new TTImage(StandIn.imageUrl("toutiao", codeId, "icon.png"));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        for (int i = 0; i < (getImageMode() == 4 ? 3 : 1); i++) {
            images.add(new TTImage(StandIn.imageUrl("toutiao", codeId, "image" + i + ".png")));
        }
        return images;
    }

    public int getImageMode() {
        return IMAGE_MODES[index % IMAGE_MODES.length];
    }

    /**
     * 4 (an app download) for even-numbered ads, 3 (a landing page) for the others.
     */
    public int getInteractionType() {
        return index % 2 == 0 ? 4 : 3;
    }

    /**
     * The video of a video ad.
     */
    public View getAdView() {
        return StandIn.text(context, "video of " + getTitle());
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        if (getInteractionType() == 4) {
            listener.onIdle();
        }
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        StandIn.ExposureView marker = new StandIn.ExposureView(container.getContext());
        marker.setOnShown(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
        container.addView(marker, new ViewGroup.LayoutParams(0, 0));
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
    }
}
