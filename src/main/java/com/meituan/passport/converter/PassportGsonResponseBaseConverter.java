package com.meituan.passport.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.lang.reflect.Type;

/**
 * Reads a reply that wraps its payload in "data" (BaseResult); errors as in the body converter.
 */
class PassportGsonResponseBaseConverter<T> extends PassportGsonResponseBodyConverter<T> {
    PassportGsonResponseBaseConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        super(gson, adapter, type);
    }
}
