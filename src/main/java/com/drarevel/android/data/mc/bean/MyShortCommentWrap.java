/*
 * Parses a response into a Comment through the CustomParseBase hook. customJsonParse first runs
 * convertCheck on the raw JSON, then unwraps its myComment member and lets Gson bind that to
 * Comment. The result is a plain Comment, not an instance of this subclass.
 */
package com.drarevel.android.data.mc.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;

import java.io.IOException;

public class MyShortCommentWrap extends Comment implements CustomParseBase<Comment> {
    @Override
    public Comment customJsonParse(Gson gson, JsonElement json) throws IOException {
        GsonConvertUtils.convertCheck(json);
        return gson.fromJson(GsonConvertUtils.unWrap(json, "myComment", true), Comment.class);
    }
}
