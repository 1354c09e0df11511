package com.dianping.titansmodel.apimodel;

import org.json.JSONObject;

/**
 * The arguments of a Titans bridge call, filled from the JSON the page sent.
 */
public interface InitAPIModel {
    void initParamWithJSON(JSONObject reqParam);
}
