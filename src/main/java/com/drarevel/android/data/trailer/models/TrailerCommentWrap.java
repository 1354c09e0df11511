/*
 * Page of trailer comments: the comments list is exposed as the page data, while hasMore, offset,
 * limit and total come from customPaging rather than from any paging PageBase itself keeps. The
 * public total and obj fields are not read anywhere in this class.
 */
package com.drarevel.android.data.trailer.models;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.page.Paging;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.domain.trailer.models.TrailerComment;

import java.util.List;

public class TrailerCommentWrap extends PageBase<TrailerComment> {
    //"comments" --具体评论
    public int total;
    public List<TrailerComment> comments;
    public TrailerBean obj;
    /**
     * Defaults to a Paging built from false and three zeros, so the four paging getters answer
     * from it until the field is reassigned.
     */
    public Paging customPaging = new Paging(false, 0, 0, 0);

    @Override
    public List<TrailerComment> getData() {
        return comments;
    }

    @Override
    public boolean hasMore() {
        return customPaging.hasMore;
    }

    @Override
    public int getPagingOffest() {
        return customPaging.offset;
    }

    @Override
    public int getPagingLimt() {
        return customPaging.limit;
    }

    @Override
    public int getPagingTotal() {
        return customPaging.total;
    }

}
