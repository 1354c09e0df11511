/*
 * Parses a book-comment page response by hand: the custom parse hook reads the "data" object into
 * a BookCommentList through Gson and sets total from the root's paging.total. The short JSON keys
 * map to hot, recent and the user's own comments, and the origin callback marks lists that came
 * from the network.
 */
package com.drarevel.android.data.sharecard.beam;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;
import com.meituan.android.movie.cache.OriginFromProvider;

import java.io.IOException;
import java.util.List;

public class BookCommentList implements CustomParseBase, OriginFromProvider {

    @SerializedName("hcmts")
    public List<BookComment> hotComments;

    @SerializedName("cmts")
    public List<BookComment> recentComments;

    @SerializedName("icm")
    public BookComment myComment;
    public int total;
    public Throwable throwable;
    public boolean dataIsFromNet;

    public BookCommentList() {
    }

    /**
     * Builds an empty list that carries only the given error.
     */
    public BookCommentList(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public Object customJsonParse(Gson gson, JsonElement root) throws IOException {
        GsonConvertUtils.convertCheck(root);
        JsonElement dataJson = unWrapByKey(root, "data");
        // Stays 0 unless the root has paging.total; for example
        // {"data":{...},"paging":{"total":42}} gives total 42.
        int totalCount = 0;
        if (root.isJsonObject()) {
            JsonObject jsonObject = root.getAsJsonObject();
            if (jsonObject.has("paging")) {
                JsonObject pagingJson = jsonObject.get("paging").getAsJsonObject();
                if (pagingJson.has("total")) {
                    totalCount = pagingJson.get("total").getAsInt();
                }
            }
        }
        // total is assigned after Gson fills the object, so any total key inside data is replaced
        // by the paging value.
        BookCommentList bookCommentList = gson.fromJson(dataJson, BookCommentList.class);
        bookCommentList.total = totalCount;
        return bookCommentList;
    }

    @Override
    public void setOriginFrom(OriginFrom origin) {
        if (origin == OriginFrom.NET) {
            dataIsFromNet = true;
        }
    }

    private JsonElement unWrapByKey(JsonElement root, String key) throws IOException {
        // A non-object root becomes an IOException wrapping a JsonParseException; a missing key
        // returns null instead.
        if (!root.isJsonObject()) {
            IOException exception = new IOException("Parse exception converting JSON to object");
            exception.initCause(new JsonParseException("Root is not JsonObject"));
            throw exception;
        }

        JsonObject jsonObject = root.getAsJsonObject();
        if (jsonObject.has(key)) {
            return jsonObject.get(key);
        } else {
            return null;
        }
    }
}
