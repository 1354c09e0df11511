/*
 * customJsonParse hands the raw JSON to GsonConvertUtils.convertCheck and, once that call returns,
 * gives back the same receiver instance, so the returned object carries nothing from the reply.
 */
package com.drarevel.android.data.trailer.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;

import java.io.IOException;

//只校验服务器返回结果,不解析具体内容
public class DoWishResult implements CustomParseBase<DoWishResult> {

    @Override
    public DoWishResult customJsonParse(Gson gson, JsonElement json) throws IOException {
        GsonConvertUtils.convertCheck(json);
        return this;
    }

}
