/* Stand-in for GDT's SDK (not the real one): only what the SDK's GDT adapters call. */
package com.qq.e.ads.nativ;

import com.we.sdk.stubs.StandIn;

import java.util.Arrays;
import java.util.List;

/**
 * What GDT's native ads share: content built from the placement and the ad's index in its load;
 * pattern type 1 (large image), 2 (video), 3 (three images) or 4 (small image) by that index, and
 * even-numbered ads are app downloads not yet started.
 */
abstract class GdtAdData {
    final String posId;
    final int index;
    private final String kind;

    GdtAdData(String kind, String posId, int index) {
        this.kind = kind;
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return kind + " " + posId + " #" + index;
    }

    public String getDesc() {
        return "An ad of placement " + posId;
    }

    public String getIconUrl() {
        return StandIn.imageUrl("gdt", posId, "icon.png");
    }

    public String getImgUrl() {
        return StandIn.imageUrl("gdt", posId, "image.png");
    }

    public List<String> getImgList() {
        return Arrays.asList(getImgUrl(), StandIn.imageUrl("gdt", posId, "image2.png"),
                StandIn.imageUrl("gdt", posId, "image3.png"));
    }

    public int getAdPatternType() {
        return index % 4 + 1;
    }

    public int getProgress() {
        return 0;
    }

    boolean isApp() {
        return index % 2 == 0;
    }
}
