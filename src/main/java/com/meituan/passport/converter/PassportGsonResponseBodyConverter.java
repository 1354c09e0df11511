package com.meituan.passport.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads a passport reply with Gson. A reply holding an "error" object becomes an ApiException with
 * its code, message, type and data.
 */
class PassportGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    final Gson gson;
    final TypeAdapter<T> adapter;
    final Type type;

    PassportGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            JsonElement element = new JsonParser().parse(value.string());
            if (element.isJsonObject() && element.getAsJsonObject().has("error")
                    && element.getAsJsonObject().get("error").isJsonObject()) {
                throw toApiException(element.getAsJsonObject().getAsJsonObject("error"));
            }
            return adapter.fromJsonTree(element);
        } finally {
            value.close();
        }
    }

    static ApiException toApiException(JsonObject error) {
        String message = error.has("message") ? error.get("message").getAsString() : "";
        int code = error.has("code") ? error.get("code").getAsInt() : 0;
        String type = error.has("type") ? error.get("type").getAsString() : "";
        ApiException exception = new ApiException(message, code, type);
        if (error.has("data") && !error.get("data").isJsonNull()) {
            JsonElement data = error.get("data");
            exception.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return exception;
    }
}
