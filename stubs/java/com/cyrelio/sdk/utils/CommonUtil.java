/*
 * Stand-in for the Kaer SDK's JSON reading helpers (not served by any registry), written from
 * KaerReadClient: a missing or mistyped value gives the default.
 */
package com.cyrelio.sdk.utils;

import org.json.JSONObject;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** The text under name, or "" when there is none. */
    public static String GetJsonStringValue(JSONObject json, String name) {
        return json.isNull(name) ? "" : json.optString(name, "");
    }

    public static int GetJsonIntValue(JSONObject json, String name, int defaultValue) {
        return json.optInt(name, defaultValue);
    }

    public static long GetJsonLongValue(JSONObject json, String name, long defaultValue) {
        return json.optLong(name, defaultValue);
    }
}
