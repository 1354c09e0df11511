package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

/**
 * The default converter of MRN's own requests: Gson, with the adapters registered on GsonProvider.
 */
public class ConverterFactory {

    public static Converter.Factory getInstance() {
        return GsonConverterFactory.create(GsonProvider.getInstance().get());
    }
}
