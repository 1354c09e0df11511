/*
 * Pulls one named child out of a JSON response object. unWrap first checks that the root is an
 * object. It then looks the key up either at the root or inside a "data" wrapper, and unWrapByKey
 * does the lookup itself. A root that is not an object, or a "data" value that is not one, is
 * reported as an IOException whose cause is a JsonParseException.
 */
package com.drarevel.android.presentation.littlevideo.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class JsonUtils {
    public static JsonElement unWrap(JsonElement element, String str) throws IOException {
        if (!element.isJsonObject()) {
            IOException iOException = new IOException("Parse exception converting JSON to object");
            iOException.initCause(new JsonParseException("Root is not JsonObject"));
            throw iOException;
        }
        JsonObject asJsonObject = element.getAsJsonObject();
        if (asJsonObject.has("error")) {
            asJsonObject.get("error");
        }
        // A response that has "paging" is read as flat even when it also has "data". So for
        // {"data":[...],"paging":{...}} the key is looked up at the root, not inside the array.
        if (!asJsonObject.has("data") || asJsonObject.has("paging")) {
            return unWrapByKey(element, str);
        }
        JsonElement jsonElement = asJsonObject.get("data");
        if (element.isJsonObject()) {
            return unWrapByKey(jsonElement, str);
        }
        IOException iOException2 = new IOException("Parse exception converting JSON to object");
        iOException2.initCause(new JsonParseException("Root is not JsonObject"));
        throw iOException2;
    }

    public static JsonElement unWrapByKey(JsonElement element, String str) throws IOException {
        if (element.isJsonObject()) {
            JsonObject asJsonObject = element.getAsJsonObject();
            // A missing key gives null rather than an exception, so callers must check for null.
            return asJsonObject.has(str) ? asJsonObject.get(str) : null;
        } else {
            IOException iOException = new IOException("Parse exception converting JSON to object");
            iOException.initCause(new JsonParseException("Root is not JsonObject"));
            throw iOException;
        }
    }
}
