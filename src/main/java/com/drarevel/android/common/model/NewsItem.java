/*
 * Plain news record that is not Serializable. title, text and url start empty, while source and
 * previewImages start null.
 */
package com.drarevel.android.common.model;

import java.util.List;

public class NewsItem {
  public long id;
  public String title = "";
  public String text = "";
  public List<CommunityImage> previewImages;
  public String source;
  public String url = "";
  public long created;
  public int commentCount;
  public int type;
  public int upCount;
  public int viewCount;
}
