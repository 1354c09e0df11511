/*
 * Converts React Native bridge data to org.json trees and back, recursing through nested maps and
 * arrays, and walks an exception's cause chain. convertMapToJson and convertArrayToJson call each
 * other for nested values and pass JSONException up; convertJsonToMap and convertJsonToArray
 * likewise call each other, choosing the Writable setter from the runtime class of each JSON
 * value. Numbers do not survive a round trip unchanged: bridge numbers become doubles in JSON,
 * while JSON Integers come back as ints.
 */
package com.drarevel.android.mrn.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRNMovieUtils {
    /**
     * Walks the map's key iterator and switches on the bridge type of each value; map and array
     * values are converted by recursion, so a nested ReadableMap becomes a nested JSONObject. A JS
     * value of 3 is stored as 3.0.
     */
    public static JSONObject convertMapToJson(ReadableMap map) throws JSONException {
        JSONObject json = new JSONObject();
        ReadableMapKeySetIterator iter = map.keySetIterator();

        while (iter.hasNextKey()) {
            String key = iter.nextKey();
            switch (map.getType(key)) {
                case Null:
                    json.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    json.put(key, map.getBoolean(key));
                    break;
                case Number:
                    // can't differentiate between ints and doubles in JS
                    json.put(key, map.getDouble(key));
                    break;
                case String:
                    json.put(key, map.getString(key));
                    break;
                case Map:
                    json.put(key, MRNMovieUtils.convertMapToJson(map.getMap(key)));
                    break;
                case Array:
                    json.put(key, MRNMovieUtils.convertArrayToJson(map.getArray(key)));
                    break;
            }
        }
        return json;
    }

    /**
     * Visits indices 0 to size()-1 and appends each converted element to the JSONArray in index
     * order, recursing for nested maps and arrays.
     */
    public static JSONArray convertArrayToJson(ReadableArray array) throws JSONException {
        JSONArray json = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Boolean:
                    json.put(array.getBoolean(i));
                    break;
                case Number:
                    json.put(array.getDouble(i));
                    break;
                case String:
                    json.put(array.getString(i));
                    break;
                case Map:
                    json.put(MRNMovieUtils.convertMapToJson(array.getMap(i)));
                    break;
                case Array:
                    json.put(MRNMovieUtils.convertArrayToJson(array.getArray(i)));
                    break;
            }
        }
        return json;
    }

    /**
     * Returns null for a null input. A JSONException while reading keys stops the walk and adds an
     * error string under the key "error" to the partial map instead of throwing, so callers
     * receive a map even when conversion fails part way.
     */
    public static WritableMap convertJsonToMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        WritableMap map = new WritableNativeMap();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof JSONObject) {
                    map.putMap(key, convertJsonToMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    map.putArray(key, convertJsonToArray((JSONArray) value));
                } else if (value instanceof Boolean) {
                    map.putBoolean(key, (Boolean) value);
                } else if (value instanceof Number) {
                    // Integer values keep their int type; any other Number, such as a Long or
                    // Double, is passed through doubleValue(), so a Long reaches the bridge as a
                    // double.
                    if (value instanceof Integer) {
                        map.putInt(key, (Integer) value);
                    } else {
                        map.putDouble(key, ((Number) value).doubleValue());
                    }
                } else if (value instanceof String) {
                    map.putString(key, (String) value);
                } else if (value == JSONObject.NULL) {
                    map.putNull(key);
                }
            }
        } catch (JSONException e) {
            map.putString("error", "Failed to convert JSONObject to WriteableMap: " + e.getMessage());
        }
        return map;
    }

    /**
     * Unlike convertJsonToMap, a JSONException from get(i) propagates to the caller; nested
     * objects go through convertJsonToMap, which catches its own errors.
     */
    public static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else {
                    array.pushDouble(((Number) value).doubleValue());
                }
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            }
        }
        return array;
    }


    /**
     * Returns true when throwable or any cause reached through getCause() is an instance of
     * exClass, checked from the outermost exception inward; a null throwable gives false. Example:
     * a RuntimeException wrapping an IOException matches IOException.class.
     */
    public static boolean checkException(Throwable throwable, Class exClass) {
        Throwable currentEx = throwable;
        while (currentEx != null) {
            if (exClass.isInstance(currentEx)) {
                return true;
            }
            currentEx = currentEx.getCause();
        }
        return false;
    }
}
