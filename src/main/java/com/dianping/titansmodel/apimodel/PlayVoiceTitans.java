/*
 * Parameters for playing a recorded voice, identified by localId from the JS request JSON;
 * apiReturn carries the plain TTResult.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTResult;

import org.json.JSONObject;

/**
 * Titans可以识别的开始播放语音类
 *
 */
public final class PlayVoiceTitans implements InitAPIModel {

    public String localId;
    public TTResult apiReturn;

    @Override
    public void initParamWithJSON(JSONObject reqParam) {
        if (reqParam == null) {
            return;
        }
        // A missing key gives an empty string, not null.
        localId = reqParam.optString("localId");
    }

    public PlayVoiceTitans() {

    }

    public PlayVoiceTitans(JSONObject reqParam) {
        initParamWithJSON(reqParam);
    }
}
