package com.dianping.titansmodel;

import org.json.JSONObject;

/**
 * The answer of a Titans bridge call: result, status and error, written to the JSON that goes back to the
 * page.
 */
public abstract class TTResult {

    public String result;
    public String errorMsg;
    public String status;
    public int errorCode;

    public abstract void writeToJSON(JSONObject json);

    public abstract JSONObject writeToJSON();
}
