/*
 * Holds, per activity, one pending reply target for a page opened for a result, and delivers that
 * activity's result to it. Callers register either a React Native promise or a bridge callback
 * wrapper against an activity through the static add methods. The first registration also hooks
 * application-wide lifecycle callbacks, so the entry for an activity is dropped when that activity
 * is destroyed. onPageRouterActivityResult then looks up the entry for mActivity and answers it
 * with the result data, the result code and the request code.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.services.KNBBridgeStrategy;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class MRNBaseDelegate {

    /**
     * Weak keys let an entry vanish once its activity is garbage collected, even if no destroy
     * event removes it; values are either a Promise or a CallbackWrapper.
     */
    private static WeakHashMap<Activity, Object> promiseMaintains;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set after the first registration so the lifecycle callbacks are added to the Application
     * only once per process.
     */
    private static boolean hasRegister;

    /**
     * Key used to find the pending entry when a result arrives; if it is null, results are
     * ignored.
     */
    protected Activity mActivity;

    static {
        // The map is created before the callbacks, so the destroy handler always has a map to
        // check.
        initMaintains();
        initLifecycleCallback();
    }

    private static void initMaintains() {
        promiseMaintains = new WeakHashMap<>();
    }

    private static void initLifecycleCallback() {
        // Below API 14 no callback object is built and lifecycleCallbacks stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removing the entry discards a still pending promise or callback without
                    // answering it.
                    if (activity != null && promiseMaintains != null) {
                        if (promiseMaintains.containsKey(activity)) {
                            System.out.println("remove:" + activity);
                            promiseMaintains.remove(activity);
                        }
                    }
                }
            };
        }
    }

    /**
     * The entry is not removed after answering, so it stays until another registration for the
     * same activity replaces it or the activity is destroyed.
     */
    protected void onPageRouterActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (mActivity != null && promiseMaintains != null) {
                if (promiseMaintains.containsKey(mActivity)) {
                    System.out.println("onPageRouterActivityResult:" + mActivity);
                    Object callback = promiseMaintains.get(mActivity);
                    if (callback instanceof Promise) {
                        WritableMap resultMap = Arguments.createMap();
                        if (data != null) {
                            // A non-empty string extra named resultData takes priority; otherwise
                            // all extras are sent as a nested map, e.g. extras {resultData:"",
                            // id:5} give resultData {resultData:"", id:5}.
                            if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                                resultMap.putString("resultData", data.getStringExtra("resultData"));
                            } else if (data.getExtras() != null) {
                                resultMap.putMap("resultData", Arguments.fromBundle(data.getExtras()));
                            }
                        }

                        if (!resultMap.hasKey("resultCode")) {
                            resultMap.putInt("resultCode", resultCode);
                        }
                        if (!resultMap.hasKey("requestCode")) {
                            resultMap.putInt("requestCode", requestCode);
                        }

                        ((Promise) callback).resolve(resultMap);
                    } else if (callback instanceof KNBBridgeStrategy.CallbackWrapper) {
                        JSONObject resultObj = new JSONObject();
                        if (data != null) {
                            if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                                resultObj.put("resultData", data.getStringExtra("resultData"));
                            } else if (data.getExtras() != null) {
                                // Unlike the promise branch, the extras go out as the Bundle's
                                // toString text, not as nested JSON.
                                resultObj.put("resultData", data.getExtras().toString());
                            }
                        }

                        if (!resultObj.has("resultCode")) {
                            resultObj.put("resultCode", resultCode);
                        }
                        if (!resultObj.has("requestCode")) {
                            resultObj.put("requestCode", requestCode);
                        }

                        KNBBridgeStrategy.CallbackWrapper wrapper = (KNBBridgeStrategy.CallbackWrapper) callback;
                        if (wrapper.callback != null) {
                            // The bridge receives the stored callbackId together with the JSON
                            // text, e.g. {"resultCode":-1,"requestCode":7}.
                            wrapper.callback.invoke(wrapper.callbackId, resultObj.toString());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a JSONException from put, is printed; a pending promise is
            // rejected, while a bridge callback is not answered.
            System.out.println(e);
            // The entry is looked up again because the try block's local variable is out of scope
            // here.
            Object pending = (mActivity != null && promiseMaintains != null) ? promiseMaintains.get(mActivity) : null;
            if (pending instanceof Promise) {
                ((Promise) pending).reject(e);
            }
        }
    }

    public static void addPromise(Activity activity, Promise promise) {
        addPromiseOrCallback(activity, promise);
    }

    public static void addCallback(Activity activity, KNBBridgeStrategy.CallbackWrapper callback) {
        addPromiseOrCallback(activity, callback);
    }

    /**
     * Null activity or null callback is silently ignored, and a later put for the same activity
     * replaces the earlier target, so each activity holds at most one.
     */
    private static void addPromiseOrCallback(Activity activity, Object callback) {
        if (activity != null && callback != null) {
            if (promiseMaintains == null) {
                initMaintains();
            }

            if (lifecycleCallbacks == null) {
                initLifecycleCallback();
            }

            if (!hasRegister) {
                // Registration uses the Application of whichever activity registers first; the
                // same callbacks then see every activity of that application.
                activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
                hasRegister = true;
            }

            promiseMaintains.put(activity, callback);
        }
    }
}
