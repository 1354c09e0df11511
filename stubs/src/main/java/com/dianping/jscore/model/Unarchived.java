/*
 * Stand-in for Picasso's JS core archive reader. Here an archive is JSON: a model is a JSON object whose
 * keys are property ids, and this reader hands out the value of one property.
 */
package com.dianping.jscore.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;

public class Unarchived {
    /** A model that can fill itself from a JSON archive. */
    public interface Decodable {
        void decode(JSONObject archive) throws ArchiveException;
    }

    private final Object value;

    public Unarchived(Object value) {
        this.value = value;
    }

    public double readDouble() throws ArchiveException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new ArchiveException("not a number: " + value);
        }
    }

    public boolean readBoolean() {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public String readString() {
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }

    public <T> T readObject(DecodingFactory<T> factory) throws ArchiveException {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        T t = factory.createInstance();
        if (t instanceof Decodable) {
            ((Decodable) t).decode((JSONObject) value);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] readArray(DecodingFactory<T> factory) throws ArchiveException {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        T[] result = null;
        for (int i = 0; i < array.length(); i++) {
            T t = new Unarchived(array.opt(i)).readObject(factory);
            if (result == null) {
                result = (T[]) Array.newInstance(t == null ? Object.class : t.getClass(), array.length());
            }
            result[i] = t;
        }
        return result == null ? factory.createArray(0) : result;
    }
}
