/*
 * fromJson builds a unit and copies its id and name into each line item it reads. The JSON text is
 * kept, and equals and hashCode compare that text, so two units are equal when their serialized
 * configs match.
 */
package com.we.sdk.core.internal.config.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad unit's config from the SDK's server: its id, name and line items in waterfall order.
 */
public class AdUnit {
    private String id;
    private String name;
    private List<LineItem> lineItems = new ArrayList<>();
    /**
     * Not read by fromJson; false until setReuseAdapter is called.
     */
    private boolean reuseAdapter;
    private String json;

    /**
     * Reads {"id": "...", "name": "...", "line_items": [...]}.
     */
    public static AdUnit fromJson(JSONObject json) {
        AdUnit adUnit = new AdUnit();
        adUnit.id = json.optString("id");
        adUnit.name = json.optString("name");
        JSONArray items = json.optJSONArray("line_items");
        // A missing line_items array leaves the list empty, and entries that are not objects are
        // skipped; isValid is false with no line items.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                LineItem lineItem = LineItem.fromJson(item);
                // Stamped before the item is added, so its equals and reports carry this unit's
                // id.
                lineItem.setAdUnit(adUnit.id, adUnit.name);
                adUnit.lineItems.add(lineItem);
            }
        }
        adUnit.json = json.toString();
        return adUnit;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public LineItem getLineItem(String key) {
        for (LineItem lineItem : lineItems) {
            // The first match in waterfall order wins; null if none matches.
            if (lineItem.getKey().equals(key)) {
                return lineItem;
            }
        }
        return null;
    }

    /**
     * A unit can be loaded when it has an id and at least one line item.
     */
    public boolean isValid() {
        return id != null && !id.isEmpty() && !lineItems.isEmpty();
    }

    public boolean isReuseAdapter() {
        return reuseAdapter;
    }

    public void setReuseAdapter(boolean reuseAdapter) {
        this.reuseAdapter = reuseAdapter;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the serialized text, so a unit is never equal to one built with another JSON
        // key order or value.
        return o instanceof AdUnit && json.equals(((AdUnit) o).json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }
}
