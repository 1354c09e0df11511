/*
 * Serializable record of a celebrity's id, rank, name, avatar and title, with no logic.
 */
package com.drarevel.android.common.model;

import java.io.Serializable;

public class AssistAwardInfo implements Serializable{

  public int celebrityId;
  public int rank;

  public String celebrityName;
  public String avatar;
  public String title;

}
