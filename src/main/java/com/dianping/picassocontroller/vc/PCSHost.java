package com.dianping.picassocontroller.vc;

import android.content.Context;

import com.dianping.jscore.Value;

import org.json.JSONObject;

/**
 * A page or component that owns one JS controller. Bridge modules get the host a call came from.
 */
public interface PCSHost {

    Context getContext();

    String getHostId();

    void setHostId(String hostId);

    void onLoad();

    void callControllerMethod(String method, Object... args);

    Value callback(String eventId, JSONObject args, JSONObject callback);
}
