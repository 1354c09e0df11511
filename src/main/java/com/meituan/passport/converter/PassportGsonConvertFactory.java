/*
 * Retrofit converter factory that picks the response decoder from the declared return type and
 * encodes every request body with Gson. Bitmap returns get a bitmap converter. Types whose raw
 * class is BaseResult get the base-result converter. Everything else uses the plain Gson body
 * converter. One Gson instance backs all the Gson-based converters.
 */
package com.meituan.passport.converter;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.meituan.passport.pojo.BaseResult;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class PassportGsonConvertFactory extends Converter.Factory {

    public static PassportGsonConvertFactory create() {
        return create(new Gson());
    }

    public static PassportGsonConvertFactory create(Gson gson) {
        return new PassportGsonConvertFactory(gson);
    }

    private final Gson gson;

    private PassportGsonConvertFactory(Gson gson) {
        // Rejecting null here makes a missing Gson fail at construction rather than on the first
        // call.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }

        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // Compared by identity, so only the exact Bitmap class matches, not subclasses or wildcard
        // types.
        if (type == Bitmap.class) {
            return new PassportBitmapResponseBodyConverter();
        }

        // getRawType strips type arguments, so both BaseResult<User> and a raw BaseResult take
        // this branch.
        if ($Gson$Types.getRawType(type) == BaseResult.class) {

            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new PassportGsonResponseBaseConverter<>(gson, adapter, type);
        }

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new PassportGsonResponseBodyConverter<>(gson, adapter, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] annotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {

        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new PassportGsonRequestBodyConverter<>(gson, adapter);
    }
}
