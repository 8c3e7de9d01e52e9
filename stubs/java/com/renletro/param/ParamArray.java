/*
 * Stand-in for the Sunrise SDK's JSON array (not served by any registry); see ParamParser.
 */
package com.renletro.param;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ParamArray extends ParamParser {
    private final List<Object> values = new ArrayList<Object>();

    public ParamArray() {
    }

    public ParamArray add(ParamObject value) {
        values.add(value);
        return this;
    }

    void addValue(Object value) {
        values.add(value);
    }

    /** The object at index, or null when that element is not an object. */
    public ParamObject get(int index) {
        Object value = values.get(index);
        return value instanceof ParamObject ? (ParamObject) value : null;
    }

    public int size() {
        return values.size();
    }

    JSONArray toJsonArray() throws JSONException {
        JSONArray json = new JSONArray();
        for (Object value : values) {
            json.put(toJsonValue(value));
        }
        return json;
    }

    @Override
    public String toJson() {
        try {
            return toJsonArray().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
