/*
 * Extends MovieComment with spoiler and hot-comment flags. It also holds an optional referenced
 * comment, which can nest further through its own refCmt.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

import com.drarevel.android.common.model.MovieComment;

public class CommentModel extends MovieComment {

    public static final int COMMON_COMMENT = 51;
    public static final int HOT_COMMENT = 61;

    public boolean spoiler;
    public boolean isHotComment;
    public CommentModel refCmt;
}
