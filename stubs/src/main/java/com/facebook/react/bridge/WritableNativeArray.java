// Stand-in for React Native's native-backed array: the host has no JS engine, so values live in a Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> mList = new ArrayList<>();

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public boolean isNull(int index) {
        return mList.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mList.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mList.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mList.get(index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(mList.get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mList) {
            result.add(toJava(value));
        }
        return result;
    }

    @Override
    public void pushNull() {
        mList.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mList.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mList.add(value);
    }

    @Override
    public void pushInt(int value) {
        mList.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mList.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        mList.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        mList.add(map);
    }

    @Override
    public String toString() {
        return mList.toString();
    }
}
