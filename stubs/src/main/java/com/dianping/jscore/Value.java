/*
 * Stand-in for Picasso's JS core value type (a value passed between Java and the JS engine). It holds a
 * plain Java value: null, a boolean, a number, a string, a JSON object or array, or a map.
 */
package com.dianping.jscore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class Value {
    private final Object value;

    public Value() {
        value = null;
    }

    public Value(boolean b) {
        value = b;
    }

    public Value(double d) {
        value = d;
    }

    public Value(String s) {
        value = s;
    }

    public Value(JSONObject o) {
        value = o;
    }

    public Value(JSONArray a) {
        value = a;
    }

    public Value(Map<?, ?> map) {
        value = map == null ? null : new JSONObject(map);
    }

    public boolean isNull() {
        return value == null || value == JSONObject.NULL;
    }

    public String string() {
        return isNull() ? null : String.valueOf(value);
    }

    public boolean bool() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(string());
    }

    public double number() {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(string());
    }

    /** The value as a JSON object: a JSON object as is, a string parsed as JSON, otherwise null. */
    public JSONObject object() {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public Object raw() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
