package com.dianping.titans.shark;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * The Retrofit of web pages' requests, over the shark module's call factory. A request's body is the
 * page's data as it is (a JSON object as its JSON text).
 */
class SharkRetrofit {

    private static final SharkRetrofit INSTANCE = new SharkRetrofit();

    private Retrofit retrofit;

    static SharkRetrofit getInstance() {
        return INSTANCE;
    }

    synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .callFactory(SharkManager.getSharkModule().getRawCallFactory())
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
                            return new Converter<Object, RequestBody>() {
                                @Override
                                public RequestBody convert(Object value) throws IOException {
                                    return RequestBodyBuilder.build(String.valueOf(value).getBytes(Charset.forName("UTF-8")),
                                            type == JSONObject.class ? "application/json" : "text/plain");
                                }
                            };
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
