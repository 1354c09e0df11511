/*
 * Response type for the wish endpoints that is produced by a custom parse hook rather than by
 * field mapping.
 */
package com.drarevel.android.presentation.pgc.modle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;

import java.io.IOException;

public class DoWishResult implements CustomParseBase<DoWishResult> {
    @Override
    public DoWishResult customJsonParse(Gson gson, JsonElement jsonElement) throws IOException {
        // The JSON body is not read into fields; after convertCheck, this same field-less instance
        // is returned.
        GsonConvertUtils.convertCheck(jsonElement);
        return this;
    }
}
