package com.meituan.passport.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;

/**
 * Decodes an image reply.
 */
class PassportBitmapResponseBodyConverter implements Converter<ResponseBody, Bitmap> {
    @Override
    public Bitmap convert(ResponseBody value) throws IOException {
        try {
            return BitmapFactory.decodeStream(value.source());
        } finally {
            value.close();
        }
    }
}
