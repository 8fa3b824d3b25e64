/*
 * Reads a JSON field and returns "" when it is absent, JSON null or unreadable, so callers must
 * expect a String.
 */
package com.we.sdk.core.network.http;

import org.json.JSONObject;

class JsonUtils {
    static Object getValueOrDefault(JSONObject json, String name) {
        try {
            if (json.has(name) && !json.isNull(name)) {
                return json.get(name);
            }
        } catch (Exception e) {
        }
        return "";
    }

}
