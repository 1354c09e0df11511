package com.meituan.android.yoda.model.behavior;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.meituan.android.yoda.model.behavior.collection.DataKeeper;
import com.meituan.android.yoda.model.behavior.tool.WindowCallbackHookTool;
import com.meituan.android.yoda.xxtea.TraceEncryption;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Collects the user's behaviour on the verification pages and adds it to their requests.
 */
public final class Recorder {

    private static WeakReference<Activity> sActivity;

    private Recorder() {
    }

    public static void bindActivity(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            WindowCallbackHookTool.bind(activity.getWindow());
            sActivity = new WeakReference<>(activity);
        }
    }

    public static void unBindActivity(Activity activity) {
        if (sActivity != null && sActivity.get() == activity) {
            sActivity = null;
        }
    }

    public static void bindDialog(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            WindowCallbackHookTool.bind(dialog.getWindow());
        }
    }

    public static void bindViewInput(View view, CharSequence input) {
        DataKeeper.getSingleInstance().recordInput(view, input);
    }

    public static void unbind() {
        sActivity = null;
        DataKeeper.getSingleInstance().clear();
    }

    /**
     * Adds the collected behaviour, encoded, to the request parameters.
     */
    public static void includedEncryptedData(Map<String, String> params) {
        String data = DataKeeper.getSingleInstance().dump();
        if (params != null && !data.isEmpty()) {
            params.put("behavior", TraceEncryption.encrypt(data, params.get("request_code")));
        }
    }
}
