/*
 * Validates Gson response trees for server-reported errors and extracts a named field from them.
 * unWrap always runs convertCheck first, so a response carrying an error raises
 * ServerLogicException before any key lookup, and a missing key raises IOException with a
 * JsonParseException cause.
 */
package com.drarevel.android.net.gsonconvert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.drarevel.android.net.netutils.exception.ServerLogicException;

import java.io.IOException;

public class GsonConvertUtils {
    /**
     * Checks two error layouts in turn: an "error" member is handed to convertErrorElement and the
     * errCode/success pair is then not examined; otherwise both errCode and success must be
     * present. Example: {"success":false,"errCode":5,"errMsg":"x"} throws code 5 with message x,
     * while errCode 0 or success true passes.
     */
    public static void convertCheck(JsonElement jsonElement) throws IOException {
        if (!jsonElement.isJsonObject()) {
            IOException exception = new IOException("Parse exception converting JSON to object");
            exception.initCause(new JsonParseException("Root is not JsonObject"));
            throw exception;
        }
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        if (jsonObject.has("error")) {
            convertErrorElement(jsonObject.get("error"));
        } else {
            if (jsonObject.has("errCode") && jsonObject.has("success")) {
                int code = jsonObject.get("errCode").getAsInt();
                boolean success = jsonObject.get("success").getAsBoolean();
                if (!success && code != 0) {
                    String msg = jsonObject.get("errMsg").getAsString();
                    throw new ServerLogicException(code, msg);
                }
            }

        }

    }

    /**
     * Throws only when the element is a JSON object, with code defaulting to 400 and message to an
     * empty string; a null, primitive or array error value returns without throwing.
     */
    public static void convertErrorElement(JsonElement jsonElement) throws ServerLogicException {
        if (jsonElement == null) {
            return;
        }
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            int errCode = 400;
            String message = "";

            if (jsonObject.has("code")) {
                errCode = jsonObject.get("code").getAsInt();
            }
            if (jsonObject.has("message")) {
                message = jsonObject.get("message").getAsString();
            }
            throw new ServerLogicException(errCode, message);
        }

    }

    public static JsonElement unWrap(JsonElement jsonElement, String key, boolean isDataField) throws IOException {
        convertCheck(jsonElement);

        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A key at the root wins over the same key inside data; data is searched only when
        // isDataField is true and data is an object, e.g. key "movie" in {"data":{"movie":1}}
        // returns 1.
        if (jsonObject.has(key)) {
            return jsonObject.get(key);
        }
        if (isDataField && jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
            JsonObject jsonObject2 = jsonObject.getAsJsonObject("data");
            if (jsonObject2.has(key)) {
                return jsonObject2.get(key);
            }
        }


        IOException exception = new IOException("Parse exception converting no key: " + key);
        exception.initCause(new JsonParseException("JsonElement no key:" + key));
        throw exception;
    }

    /**
     * 默认isDataField为true[根节点找不到时再在data域进行数据查找]
     *
     * @param jsonElement
     * @param key
     * @return
     * @throws IOException
     */
    public static JsonElement unWrap(JsonElement jsonElement, String key) throws IOException {
        return unWrap(jsonElement, key, true);
    }
}
