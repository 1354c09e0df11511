/*
 * Holds the string keys for feed item click, item view and video/audio switch events.
 */
package com.drarevel.android.presentation.feed.analyse.consts;

public interface BidCLICK {

  String MAIN_PAGE_FEED_ITEM_CLICK = "b_fb4li6os";
  String MAIN_PAGE_FEED_ITEM_VIEW = "b_c5o0hije";
  String MAIN_FEED_VIDEO_AUDIO_SWITCH ="b_movie_jv4pkxf3_mc";
}
