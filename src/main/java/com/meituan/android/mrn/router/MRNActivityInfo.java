package com.meituan.android.mrn.router;

import android.app.Activity;
import android.net.Uri;

import com.meituan.android.mrn.container.MRNBaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One open page of the app, as the page router lists it to JS.
 */
public class MRNActivityInfo {
    public final String id;
    public final String url;
    public final boolean isMRNActivity;
    private final WeakReference<Activity> mActivity;

    MRNActivityInfo(Activity activity) {
        id = String.valueOf(System.identityHashCode(activity));
        Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
        url = data == null ? null : data.toString();
        isMRNActivity = activity instanceof MRNBaseActivity;
        mActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("url", url);
        json.put("isMRN", isMRNActivity);
        return json;
    }
}
