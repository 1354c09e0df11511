/*
 * Builds a page of movie comments from a JSON response by hand, then answers PageBase's paging
 * questions from the parsed Paging. customJsonParse fills the lists, myComment, the totals and the
 * timestamp on this same object and returns it.
 */
package com.drarevel.android.domain.mc.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.page.Paging;
import com.drarevel.android.net.gsonconvert.CustomParseBase;
import com.drarevel.android.net.gsonconvert.GsonConvertUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MovieCommentList extends PageBase<Comment> implements CustomParseBase<MovieCommentList> {
    public List<Comment> comments;
    public List<Comment> hotComments;
    public Comment myComment;
    public int t2total;
    public int total;

    public Paging mPaging;


    /**
     * Only the regular comments form the page data; hotComments and myComment are reached through
     * their own fields.
     */
    @Override
    public List<Comment> getData() {
        return comments;
    }

    @Override
    public MovieCommentList customJsonParse(Gson gson, JsonElement je) throws IOException {
        GsonConvertUtils.convertCheck(je);

        if (je.getAsJsonObject().has("paging")) {
            mPaging = gson.fromJson(je.getAsJsonObject().get("paging"), Paging.class);
        } else {
            // Without a paging object a fixed default Paging is used, so the paging getters below
            // still have a non-null value after parsing.
            mPaging = new Paging(false, 10, 0, 0);
        }
        if (je.getAsJsonObject().has("data")) {
            JsonElement data = je.getAsJsonObject().get("data");
            // These defaults are set only when data exists, so data with missing keys yields empty
            // lists and a blank Comment rather than null; with no data at all these fields stay
            // null.
            comments = new ArrayList<>();
            hotComments = new ArrayList<>();
            myComment = new Comment();
            // Each key is read only when data is a JSON object; an array or primitive data value
            // leaves the defaults in place.
            if (data.isJsonObject() && data.getAsJsonObject().has("comments")) {
                comments = gson.fromJson(data.getAsJsonObject().get("comments"), new TypeToken<List<Comment>>() {
                }.getType());
            }
            if (data.isJsonObject() && data.getAsJsonObject().has("hotComments")) {
                hotComments = gson.fromJson(data.getAsJsonObject().get("hotComments"), new TypeToken<List<Comment>>() {
                }.getType());
            }
            if (data.isJsonObject() && data.getAsJsonObject().has("myComment")) {
                myComment = gson.fromJson(data.getAsJsonObject().get("myComment"), Comment.class);
            }
            if (data.isJsonObject() && data.getAsJsonObject().has("total")) {
                // total and t2total keep their earlier value, 0 on a fresh object, when the key is
                // absent.
                total = data.getAsJsonObject().get("total").getAsInt();
            }
            if (data.isJsonObject() && data.getAsJsonObject().has("t2total")) {
                t2total = data.getAsJsonObject().get("t2total").getAsInt();
            }
        }

        if (je.getAsJsonObject().has("ts")) {
            // timestamp is inherited from PageBase and is set only when the response has ts.
            timestamp = je.getAsJsonObject().get("ts").getAsLong();
        }
        return this;
    }

    /**
     * mPaging is assigned only in customJsonParse, so this and the other paging getters throw
     * NullPointerException if called before parsing.
     */
    @Override
    public boolean hasMore() {
        return mPaging.hasMore;
    }

    @Override
    public int getPagingOffest() {
        return mPaging.offset;
    }

    @Override
    public int getPagingLimt() {
        return mPaging.limit;
    }

    @Override
    public int getPagingTotal() {
        return mPaging.total;
    }
}
