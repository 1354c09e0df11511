package com.drarevel.android.domain.repository.onlinemovie.model;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

/**
 * Concrete PageBase of comments whose getData returns the public data list itself, so it is null
 * until assigned.
 */
public class CommentsModel extends PageBase<CommentModel> {
   public List<CommentModel> data;

   @Override
   public List<CommentModel> getData() {
      return data;
   }
}
