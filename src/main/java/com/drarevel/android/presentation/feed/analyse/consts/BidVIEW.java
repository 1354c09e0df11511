/*
 * Holds the single string key for reporting feed video play parameters.
 */
package com.drarevel.android.presentation.feed.analyse.consts;

public interface BidVIEW {
  String FEED_VIDEO_PLAY_PARAMS = "b_movie_8cskscyn_mv";
}
