/*
 * Holds the string keys for values attached to feed analytics events, such as style, duration and
 * index.
 */
package com.drarevel.android.presentation.feed.analyse.consts;

public interface ValKEY {
  String FEED_STYLE = "style";
  String DURATION = "duration";
  String INDEX = "index";
  String MATERIAL_ID = "materialId";
  String TAG = "tag";
  String MAIN_ID = "id";
  String POSITION_ID = "positionId";
  String AD_ID = "ad_id";
  String AD_CID = "c_hw1gt8n5";
}
