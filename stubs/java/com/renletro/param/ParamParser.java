/*
 * Stand-in for the Sunrise SDK's JSON value API (not served by any registry), written from its
 * callers (JsonPacket, ReaderManagerService, AccessRequester) over org.json: a JSON value is a
 * ParamObject or a ParamArray; this class parses text into them.
 */
package com.renletro.param;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public abstract class ParamParser {
    ParamParser() {
    }

    /** The value as JSON text. */
    public abstract String toJson();

    /** Parses a JSON array; an empty array for text that is not one. */
    public static ParamArray parse(String text) {
        try {
            return (ParamArray) fromJson(new JSONArray(text));
        } catch (JSONException e) {
            return new ParamArray();
        }
    }

    /** Parses a JSON object; an empty object for text that is not one. */
    public static ParamObject parseObject(String text) {
        try {
            return (ParamObject) fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return new ParamObject();
        }
    }

    static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            ParamObject object = new ParamObject();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, fromJson(json.get(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            ParamArray array = new ParamArray();
            for (int i = 0; i < json.length(); i++) {
                array.addValue(fromJson(json.get(i)));
            }
            return array;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof ParamObject) {
            return ((ParamObject) value).toJsonObject();
        }
        if (value instanceof ParamArray) {
            return ((ParamArray) value).toJsonArray();
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? JSONObject.NULL : wrapped;
    }
}
