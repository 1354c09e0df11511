/*
 * Describes one ad position from the ad service and turns its raw JSON config into a typed ad
 * list; getAds returns null until parlseRealAds parses it.
 */
package com.drarevel.android.adx.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.drarevel.android.adx.net.ListToken;

import java.io.Serializable;
import java.util.List;

public class AdBean<AD extends BaseAdConfig> implements Serializable {
    public String postionName;

    public int positionId;

    public int type;

    public static final int ADTYPE_BANNER = 1;

    public static final int ADTYPE_FULL_SCREEN = 2;

    public static final int ADTYPE_SINGLE_IMAGE = 3;

    public static final int ADTYPE_POPUP = 4;

    public static final int ADTYPE_TEXT_LINK = 5;

    public static final int ADTYPE_SECOND_FLOOR = 6;

    public @interface AdType {
}

    private static Gson gson = new Gson();

    private JsonElement config;

    private List<AD> realAdList = null;


    /**
     * Parses at most once: a stored list is kept and a null config is skipped. Any parse failure
     * is swallowed, leaving the list null so a later call tries again.
     */
    public void parlseRealAds(ListToken<AD> token) {
        if (realAdList == null && config != null)
            try {
                realAdList = (List)gson.fromJson(config, token);
            } catch (Throwable ignored) {
            }
    }

    public List<AD> getAds() {
        return realAdList;
    }
}
