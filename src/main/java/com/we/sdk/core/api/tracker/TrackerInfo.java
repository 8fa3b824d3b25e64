/*
 * Builds a read-only snapshot of a line item for tracker callbacks. The only way to get an
 * instance is fromLineItem, which copies the eCPM, network id, ad unit id and ad type id from the
 * config LineItem. resolveLineItemAdUnitId then picks the placement key that the item's network
 * uses from its server extras. WeSdkTracker calls fromLineItem once per listener per event, so
 * listeners never share an instance.
 */
package com.we.sdk.core.api.tracker;

import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.internal.config.model.LineItem;

import java.util.Map;

public class TrackerInfo {

    /**
     * These defaults (0, empty strings, 0.0) are what a listener sees when fromLineItem is given
     * null.
     */
    private int networkId;
    private String lineItemAdUnitId = "";
    private String adUnitId = "";
    private int adType;
    private float eCPM;

    /**
     * The constructor is private, so every instance comes from fromLineItem.
     */
    private TrackerInfo() {
    }

    @Override
    public String toString() {
        return "TrackerInfo: networkId is " + this.networkId + ", lineItemAdUnitId is " + lineItemAdUnitId + ", adUnitId is " + adUnitId + ", adType is " + adType + ", eCPM is " + eCPM;
    }

    public float geteCPM() {
        return eCPM;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getLineitemAdUnitId() {
        return lineItemAdUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * A null lineItem yields an instance with all default values rather than an exception. Any
     * non-null argument must be a LineItem, because the cast below throws ClassCastException
     * otherwise.
     */
    public static TrackerInfo fromLineItem(ILineItem lineItem) {
        // Casting null succeeds and gives null, which is why the null check can come after the
        // cast.
        LineItem info = (LineItem) lineItem;
        TrackerInfo trackerInfo = new TrackerInfo();
        if (info != null) {
            trackerInfo.eCPM = info.getEcpm();
            trackerInfo.networkId = info.getNetwork().getNetworkId();
            trackerInfo.lineItemAdUnitId = resolveLineItemAdUnitId(info);
            trackerInfo.adUnitId = info.getAdUnitId();
            // adType stores the numeric type id, not the object returned by getAdType.
            trackerInfo.adType = info.getAdType().getTypeId();
        }
        return trackerInfo;
    }

    // Picks the network-specific placement key from the server extras.
    private static String resolveLineItemAdUnitId(LineItem info) {
        // Several networks share a key, and a few read getPlacementId instead of the extras. For
        // example, an item whose network case reads "zone_id", with extras {"zone_id" → "123"},
        // resolves to "123". The result is null when the expected key is absent from the extras.
        Map<String, String> serverExtras = info.getServerExtras();
        switch (info.getNetwork()){
            case ADCOLONY:
                return serverExtras.get("zone_id");
            case ADMOB:
                return serverExtras.get("adunit_id");
            case APPLOVIN:
                return serverExtras.get("zone_id");
            case CHARTBOOST:
                return serverExtras.get("location");
            case FACEBOOK:
                return serverExtras.get("placement_id");
            case IRON_SOURCE:
                return serverExtras.get("instance_id");
            case MOPUB:
                return serverExtras.get("adunit_id");
            case UNITY:
                return serverExtras.get("placement_id");
            case DSPMOB:
                return info.getPlacementId();
            case FYBER:
                return serverExtras.get("spot_id");
            case INMOBI:
                return serverExtras.get("placement_id");
            case VUNGLE:
                return serverExtras.get("placement_reference_id");
            case DFP:
                return serverExtras.get("adunit_id");
            case CREATIVE:
                return info.getPlacementId();
            case DAP:
                return serverExtras.get("placement_id");
            case BAIDU:
                return serverExtras.get("adplace_id");
            case DISPLAYIO:
                return serverExtras.get("placement_id");
            case TOUTIAO:
                return serverExtras.get("code_id");
            case GDT:
                return serverExtras.get("pos_id");
            case AMAZON:
                return info.getPlacementId();
            case FLURRY:
                return serverExtras.get("adunit_name");
            case TAPJOY:
                return serverExtras.get("placement_name");
            case _360:
                return serverExtras.get("adspace_id");
            case XiaoMi:
                return serverExtras.get("position_id");
            case _4399:
                return serverExtras.get("pos_id");
            case OPPO:
                return serverExtras.get("pos_id");
            case VIVO:
                return serverExtras.get("pos_id");
            case MOBVISTA:
                return serverExtras.get("adunit_id");
            case NEND:
                return serverExtras.get("spot_id");
            case ADGENERATION:
                return serverExtras.get("location_id");
            case MAIO:
                return serverExtras.get("zone_id");
            // Networks without their own case fall back to the line item's placement id, just as
            // the explicit getPlacementId cases do.
            default:
                return info.getPlacementId();
        }
    }

}
