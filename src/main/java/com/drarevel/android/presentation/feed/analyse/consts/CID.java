/*
 * Holds mutable page identifiers. initCid switches MAIN_PAGE to the alternate value when the
 * environment service reports channel 3, so it must run before MAIN_PAGE is read.
 */
package com.drarevel.android.presentation.feed.analyse.consts;

import android.content.Context;

import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.serviceloader.MovieServiceLoader;

public class CID {
  public static String MAIN_PAGE = "c_bd8cu9b";
  public static String MAIN_PAGE_MEITUAN = "c_ni4gifc";

  public static void initCid(Context context){
    long channelId = MovieServiceLoader.getService(context, IEnvironment.class).getChannelId();
    if (channelId == 3l){
      MAIN_PAGE = MAIN_PAGE_MEITUAN;
    }
  }
}
