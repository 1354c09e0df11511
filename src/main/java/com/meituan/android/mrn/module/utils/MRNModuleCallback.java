/*
 * Router result callback: JSON on success, error code and message on failure.
 */
package com.meituan.android.mrn.module.utils;

import org.json.JSONObject;

public interface MRNModuleCallback{

    void onSuccessResult(JSONObject result);

    void onFailResult(String errorCode, String errMsg);

}
