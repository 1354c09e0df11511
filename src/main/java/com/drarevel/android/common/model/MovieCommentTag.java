/*
 * Serializable tag holding an id and a name; MovieComment.hasFixTag matches tags by id.
 */
package com.drarevel.android.common.model;

import java.io.Serializable;

public class MovieCommentTag implements Serializable {
  public long id;
  public String name;
}
