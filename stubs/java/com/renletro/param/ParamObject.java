/*
 * Stand-in for the Sunrise SDK's JSON object (not served by any registry); see ParamParser.
 */
package com.renletro.param;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamObject extends ParamParser {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public ParamObject() {
    }

    /** Sets name to value (a String, Number, Boolean, ParamObject, ParamArray or null). */
    public ParamObject put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    /** The number under name, or null when there is none. */
    public Integer getInteger(String name) {
        Object value = values.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The number under name, or 0 when there is none. */
    public int getInt(String name) {
        Integer value = getInteger(name);
        return value == null ? 0 : value;
    }

    public ParamObject getParamObject(String name) {
        Object value = values.get(name);
        return value instanceof ParamObject ? (ParamObject) value : null;
    }

    JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            json.put(e.getKey(), toJsonValue(e.getValue()));
        }
        return json;
    }

    @Override
    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
