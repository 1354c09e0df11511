// Stand-in for React Native's Arguments helper: builds the Java-backed bridge maps and arrays.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (objects != null) {
            for (Map.Entry<String, Object> entry : objects.entrySet()) {
                put(nativeMap, entry.getKey(), makeNativeObject(entry.getValue()));
            }
        }
        return nativeMap;
    }

    public static WritableNativeArray makeNativeArray(Object objects) {
        WritableNativeArray nativeArray = new WritableNativeArray();
        if (objects instanceof List) {
            for (Object value : (List<?>) objects) {
                push(nativeArray, makeNativeObject(value));
            }
        } else if (objects != null && objects.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(objects); i++) {
                push(nativeArray, makeNativeObject(Array.get(objects, i)));
            }
        }
        return nativeArray;
    }

    @SuppressWarnings("unchecked")
    static Object makeNativeObject(Object value) {
        if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        } else if (value instanceof List || (value != null && value.getClass().isArray())) {
            return makeNativeArray(value);
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        return value;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            put(map, key, makeNativeObject(bundle.get(key)));
        }
        return map;
    }

    private static void put(WritableMap map, String key, Object value) {
        if (value == null) {
            map.putNull(key);
        } else if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Number) {
            map.putDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof WritableMap) {
            map.putMap(key, (WritableMap) value);
        } else if (value instanceof WritableArray) {
            map.putArray(key, (WritableArray) value);
        } else {
            map.putString(key, value.toString());
        }
    }

    private static void push(WritableArray array, Object value) {
        if (value == null) {
            array.pushNull();
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof WritableMap) {
            array.pushMap((WritableMap) value);
        } else if (value instanceof WritableArray) {
            array.pushArray((WritableArray) value);
        } else {
            array.pushString(value.toString());
        }
    }
}
