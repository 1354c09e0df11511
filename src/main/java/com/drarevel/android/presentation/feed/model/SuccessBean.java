/*
 * Carries a single success flag and builds itself from a Gson element through the CustomParseBase
 * hook.
 */
package com.drarevel.android.presentation.feed.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;

import java.io.IOException;

public class SuccessBean implements CustomParseBase<SuccessBean> {
    public boolean success;

    @Override
    public SuccessBean customJsonParse(Gson gson, JsonElement json) throws IOException {
        GsonConvertUtils.convertCheck(json);
        // A JSON object yields a new bean whose flag is the success member, or false when that
        // member is absent; any other JSON shape returns null.
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();

            SuccessBean resultBean = new SuccessBean();
            if (jsonObject.has("success")) {
                resultBean.success = jsonObject.get("success").getAsBoolean();
            }
            return resultBean;
        }

        return null;
    }


}
