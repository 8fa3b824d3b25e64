/*
 * fromJson reads each field with opt getters, so missing or ill-typed keys become defaults instead
 * of errors, and keeps the whole object as text in params. AdUnit then stamps the unit's id and
 * name through setAdUnit. equals compares that text and the unit id, and update copies every field
 * from a newer instance, so an adapter holding this object picks up new config without being
 * recreated. BannerAdapter reads the expiry and retry values into its AdStatus, and getReportInfo
 * gives the summary sent when a request is reported.
 */
package com.we.sdk.core.internal.config.model;

import com.we.sdk.core.api.model.BannerAdSize;
import com.we.sdk.core.api.model.ILineItem;
import com.we.sdk.core.api.model.Network;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One entry of an ad unit's waterfall: a network, its ad type and eCPM, and the network's server
 * extras. Times are in milliseconds.
 */
public class LineItem implements ILineItem {
    private String key;
    private String name;
    private Network network;
    private AdType adType;
    private float ecpm;
    private String placementId;
    private int bannerSize;
    private long expireTime;
    private long retryInterval;
    private int maxRetryCount;
    private ConsumeConfig consumeConfig;
    private Map<String, String> serverExtras;
    private String params;
    /**
     * Empty rather than null until setAdUnit, so equals can call adUnitId.equals on a line item
     * not yet added to a unit.
     */
    private String adUnitId = "";
    private String adUnitName = "";

    /**
     * Reads one line item of the server's ad unit config, e.g. {"id": "li-1", "network": "GDT",
     * "ad_type": 2, "ecpm": 1.5, "server_extras": {"app_id": "...", "pos_id": "..."}}.
     */
    public static LineItem fromJson(JSONObject json) {
        LineItem lineItem = new LineItem();
        lineItem.key = json.optString("id");
        lineItem.name = json.optString("name");
        try {
            // valueOf throws on an unknown or missing name; that case maps to Network.UNKNOWN.
            lineItem.network = Network.valueOf(json.optString("network"));
        } catch (IllegalArgumentException e) {
            lineItem.network = Network.UNKNOWN;
        }
        // ad_type is numeric; a missing or unmatched id gives AdType.Unknown.
        lineItem.adType = AdType.fromTypeId(json.optInt("ad_type"));
        lineItem.ecpm = (float) json.optDouble("ecpm", 0);
        lineItem.placementId = json.optString("placement_id");
        lineItem.bannerSize = json.optInt("banner_size", BannerAdSize.Size_320_50);
        // Missing values become 0; in AdStatus an expireTime of 0 never expires and a
        // retryInterval of 0 allows a load straight after a failure.
        lineItem.expireTime = json.optLong("expire_time");
        lineItem.retryInterval = json.optLong("retry_interval");
        lineItem.maxRetryCount = json.optInt("max_retry_count");
        JSONObject consume = json.optJSONObject("consume");
        if (consume != null) {
            // Without a consume object, consumeConfig stays null.
            lineItem.consumeConfig = new ConsumeConfig(consume.optInt("shown_count"), consume.optLong("delay"));
        }
        lineItem.serverExtras = new HashMap<>();
        JSONObject extras = json.optJSONObject("server_extras");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String extraKey = keys.next();
                // Each extra is stored as a string; optString turns a number or nested object into
                // its text.
                lineItem.serverExtras.put(extraKey, extras.optString(extraKey));
            }
        }
        lineItem.params = json.toString();
        return lineItem;
    }

    void setAdUnit(String adUnitId, String adUnitName) {
        this.adUnitId = adUnitId;
        this.adUnitName = adUnitName;
    }

    /**
     * Takes every value of a newer config of this line item, keeping this instance for the
     * adapters that hold it.
     */
    public void update(LineItem lineItem) {
        // References are copied, so serverExtras and consumeConfig are shared with the other
        // instance afterwards.
        key = lineItem.key;
        name = lineItem.name;
        network = lineItem.network;
        adType = lineItem.adType;
        ecpm = lineItem.ecpm;
        placementId = lineItem.placementId;
        bannerSize = lineItem.bannerSize;
        expireTime = lineItem.expireTime;
        retryInterval = lineItem.retryInterval;
        maxRetryCount = lineItem.maxRetryCount;
        consumeConfig = lineItem.consumeConfig;
        serverExtras = lineItem.serverExtras;
        params = lineItem.params;
        adUnitId = lineItem.adUnitId;
        adUnitName = lineItem.adUnitName;
    }

    /**
     * The line item's id, which every adapter event carries.
     */
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Network getNetwork() {
        return network;
    }

    public AdType getAdType() {
        return adType;
    }

    @Override
    public float getEcpm() {
        return ecpm;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        // Resolves the stored size id on each call.
        return BannerAdSize.getSize(bannerSize);
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public ConsumeConfig getConsumeConfig() {
        return consumeConfig;
    }

    @Override
    public Map<String, String> getServerExtras() {
        return serverExtras;
    }

    /**
     * The line item as the server sent it, for error reports.
     */
    public String getParams() {
        return params;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    /**
     * What AdRequestReporter sends when this line item is requested.
     */
    public Map<String, Object> getReportInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("ad_unit_id", adUnitId);
        info.put("line_item_id", key);
        // network must be non-null here; fromJson always sets one.
        info.put("network", network.name());
        info.put("ad_type", adType.getTypeId());
        return info;
    }

    @Override
    public boolean equals(Object o) {
        // Two items with the same JSON under different ad units are not equal; hashCode uses
        // params alone, which still agrees with this equals.
        return o instanceof LineItem && params.equals(((LineItem) o).params)
                && adUnitId.equals(((LineItem) o).adUnitId);
    }

    @Override
    public int hashCode() {
        return params.hashCode();
    }

    @Override
    public String toString() {
        return "LineItem[" + key + ", " + network + ", " + adType + ", eCPM " + ecpm + "]";
    }

    /**
     * How a native ad is consumed: after its shownCount-th show, delayed by consumeDelay ms.
     */
    public static class ConsumeConfig {
        private final int shownCount;
        /**
         * In milliseconds.
         */
        private final long consumeDelay;

        ConsumeConfig(int shownCount, long consumeDelay) {
            this.shownCount = shownCount;
            this.consumeDelay = consumeDelay;
        }

        public int getShownCount() {
            return shownCount;
        }

        public long getConsumeDelay() {
            return consumeDelay;
        }
    }
}
