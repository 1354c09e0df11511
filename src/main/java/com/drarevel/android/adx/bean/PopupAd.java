/*
 * Popup ad config with a delay, a candidate list and a show cap, fetched through getPopupAd.
 */
package com.drarevel.android.adx.bean;

import java.io.Serializable;
import java.util.List;

public class PopupAd extends BaseAdConfig implements Serializable {

    public int delayTime;

    public List<AdCandidate> candidates;

    public int maxShowCount;
}
