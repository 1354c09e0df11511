/*
 * Page of book comments whose items are the recent comments, or null without data.
 */
package com.drarevel.android.data.sharecard.beam;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class BookCommentListWrap extends PageBase<BookComment> {

    public BookCommentList data;

    @Override
    public List<BookComment> getData() {
        return data != null ? data.recentComments : null;
    }

}
