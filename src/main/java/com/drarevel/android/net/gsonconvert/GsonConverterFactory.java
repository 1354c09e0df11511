package com.drarevel.android.net.gsonconvert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads API replies: server errors become ServerLogicException (GsonConvertUtils.convertCheck), a
 * CustomParseBase type parses the whole reply itself, a type with its own "data" field is read from
 * the root, any other type from "data" (with the root's "paging" beside it) or, without "data",
 * from the root.
 */
public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson == null ? new Gson() : gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        final boolean custom = CustomParseBase.class.isAssignableFrom(raw);
        final boolean readsRoot = hasDataField(raw);
        final Class<?> rawType = raw;
        final TypeAdapter<?> adapter = custom ? null : gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                JsonElement root = new JsonParser().parse(new InputStreamReader(value.source(), "UTF-8"));
                GsonConvertUtils.convertCheck(root);
                if (custom) {
                    try {
                        return ((CustomParseBase<?>) rawType.newInstance()).customJsonParse(gson, root);
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new IOException(e);
                    }
                }
                JsonObject object = root.getAsJsonObject();
                JsonElement element = root;
                if (!readsRoot && object.has("data")) {
                    element = object.get("data");
                    if (element.isJsonObject() && object.has("paging") && !element.getAsJsonObject().has("paging")) {
                        element.getAsJsonObject().add("paging", object.get("paging"));
                    }
                }
                return adapter.fromJsonTree(element);
            }
        };
    }

    private static boolean hasDataField(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (field.getName().equals("data")) {
                    return true;
                }
            }
        }
        return false;
    }
}
