package com.meituan.android.downloadmanager.retrofit;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * 下载的响应体原样交给调用方 ; DownloadConvertFactory.java
 */
public class DownloadConvertFactory extends Converter.Factory {

    private static final DownloadConvertFactory INSTANCE = new DownloadConvertFactory();

    public static DownloadConvertFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != ResponseBody.class) {
            return null;
        }
        return new Converter<ResponseBody, ResponseBody>() {
            @Override
            public ResponseBody convert(ResponseBody value) {
                return value;
            }
        };
    }
}
