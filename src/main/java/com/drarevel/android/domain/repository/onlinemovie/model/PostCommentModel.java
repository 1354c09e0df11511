/*
 * Result of posting or approving a comment; it carries only an id.
 */
package com.drarevel.android.domain.repository.onlinemovie.model;

public class PostCommentModel {

    public long id;
}
