/*
 * A Comment that also carries its related movie, as paged by GetUserShortCommentsUseCase.
 */
package com.drarevel.android.domain.mc.bean;

import com.drarevel.android.data.mc.bean.Comment;

public class UserShortComment extends Comment {

    public UserShortCommentRelativeMovie movie;
}
