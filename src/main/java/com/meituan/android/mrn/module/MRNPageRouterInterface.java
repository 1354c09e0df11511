/*
 * Contract for a pluggable router that MRNPageRouter forwards its bridge calls to once set. By
 * extending the activity and lifecycle listener interfaces, an implementation also receives
 * activity results and host lifecycle events.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

public interface MRNPageRouterInterface extends ActivityEventListener, LifecycleEventListener {

    String PROTOCOL_HTTP = "http";
    String PROTOCOL_HTTPS = "https";
    String MRN_I = "web";
    String MRN_ACTION_CLOSE_WITH_ROOTTAG = "closeWithRootTag";
    String MRN_ACTION_SET_RESULT = "setResult";
    String MRN_ACTION_BACK_PRESSED = "backPressed";

    /**
     * customParams may be null; MRNPageRouter.openUrl always passes null.
     */
    void openUrl(String uri, @Nullable ReadableMap extras, @Nullable ReadableMap customParams);

    /**
     * MRNPageRouter hands the promise over unchanged and neither resolves nor rejects it on this
     * path.
     */
    void openUrlWithResultCustom(String uri, @Nullable ReadableMap extras, @Nullable ReadableMap customParams, Promise promise);

    void startActivity(String intent, String pageInfo);

    void startActivityForResult(String intent, String pageInfo, int requestCode);

    void backPressed();

    void setResult(String maps);

    void go(String uri);

    void sendMail(String data);

}
