/*
 * Exposes page navigation to JavaScript as a React Native native module. Each bridge method
 * forwards to a router injected through setPageRouter when one is set, and otherwise to the
 * MRNPageRouterImpl built in the constructor, handing it the current activity and the React
 * context on every call. The injected router is shared state read at each call, so setting it
 * redirects all later calls. Closing checks for a rootTag first and only falls back to a back
 * press when none is given.
 */
package com.meituan.android.mrn.module;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.container.MRNBaseDelegate;
import com.meituan.android.mrn.module.utils.MRNModuleCallback;
import com.meituan.android.mrn.router.MRNPageRouterImpl;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.MRNUtils;

import org.json.JSONObject;

import javax.annotation.Nullable;

@ReactModule(name = MRNPageRouter.MODULE_NAME)
public class MRNPageRouter extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNPageRouter";

    /**
     * Optional override router; it stays null until setPageRouter is called, and while it is null
     * every bridge call goes to pageRouterImpl.
     */
    private MRNPageRouterInterface pageRouter;
    /**
     * Fallback router created in the constructor; each call passes it the current activity and the
     * application context explicitly.
     */
    private MRNPageRouterImpl pageRouterImpl;

    public MRNPageRouter(ReactApplicationContext reactContext) {
        super(reactContext);
        pageRouterImpl = new MRNPageRouterImpl();
    }

    public ReactApplicationContext getReactContext() {
        return getReactApplicationContext();
    }

    /**
     * Returns whatever activity is current at call time, which React Native reports as null when
     * none is attached.
     */
    public Activity getActivty() {
        return getCurrentActivity();
    }

    /**
     * Passing null sends later calls back to the default pageRouterImpl path.
     */
    public void setPageRouter(MRNPageRouterInterface pageRouter) {
        this.pageRouter = pageRouter;
    }

    @ReactMethod
    public void openUrl(String uri, @Nullable ReadableMap extras) {
        if (this.pageRouter != null) {
            // Custom params are always null from this entry point; use openUrlWithResultCustom to
            // pass them.
            pageRouter.openUrl(uri, extras, null);
        } else if(pageRouterImpl != null){
            pageRouterImpl.openUrl(getCurrentActivity(), getReactContext(), uri, extras ,null);
        }
    }

    @ReactMethod
    public void openUrlWithResult(String uri, @Nullable ReadableMap extras, Promise promise) {
        // Same as the custom variant with no custom parameters.
        openUrlWithResultCustom(uri, extras, null, promise);
    }

    @ReactMethod
    public void openUrlWithResultCustom(String uri, @Nullable ReadableMap extras, @Nullable ReadableMap customParam, final Promise promise) {
        if (this.pageRouter != null) {
            pageRouter.openUrlWithResultCustom(uri, extras, customParam, promise);
        } else if (pageRouterImpl != null){
            // Both bridge maps are converted to JSON because the implementation takes JSONObject
            // arguments.
            JSONObject extrasJson = new JSONObject(ConversionUtil.toMap(extras));
            JSONObject customParamJson = new JSONObject(ConversionUtil.toMap(customParam));
            // The promise is registered against the current activity before navigation starts.
            MRNBaseDelegate.addPromise(getActivty(), promise);
            pageRouterImpl.openUrlWithResultCustom(getCurrentActivity(), getReactContext(), uri, extrasJson, customParamJson, new MRNModuleCallback() {
                @Override
                public void onSuccessResult(JSONObject result) {
                }

                @Override
                public void onFailResult(String name, String errMsg) {
                    promise.reject(name, errMsg);
                }
            });
        }
    }

    @ReactMethod
    public void startActivity(String intent, String pageInfo) {
        if (pageRouter != null) {
            pageRouter.startActivity(intent, pageInfo);
        } else if( pageRouterImpl != null) {
            pageRouterImpl.startActivity(getCurrentActivity(), getReactContext(), intent, pageInfo);
        }
    }

    @ReactMethod
    public void startActivityForResult(String intent, String pageInfo, int requestCode) {
        if (pageRouter != null) {
            pageRouter.startActivityForResult(intent, pageInfo, requestCode);
        } else if( pageRouterImpl != null) {
            pageRouterImpl.startActivityForResult(getCurrentActivity(), getReactContext(), intent, pageInfo, requestCode);
        }
    }

    @ReactMethod
    public void closeWithParams(@Nullable ReadableMap params) {
        // With a rootTag, that page is finished by tag and neither router is consulted; for
        // example closeWithRootTag(5) builds {rootTag: 5} and stops here.
        if (params != null && params.hasKey("rootTag")) {
            int rootTag = params.getInt("rootTag");
            MRNUtils.finishActivityWithRootTag(rootTag);
            return;
        }

        // Without a rootTag, closing behaves exactly like backPressed.
        if (pageRouter != null) {
            pageRouter.backPressed();
        } else if (pageRouterImpl != null){
            pageRouterImpl.backPressed(getCurrentActivity());
        }
    }

    @ReactMethod
    public void close() {
        // A null map always skips the rootTag branch, so this is a plain back press.
        closeWithParams(null);
    }

    @ReactMethod
    public void closeWithRootTag(int rootTag) {
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", rootTag);
        closeWithParams(params);
    }

    @ReactMethod
    public void backPressed() {
        if (pageRouter != null) {
            pageRouter.backPressed();
        } else if (pageRouterImpl != null) {
            pageRouterImpl.backPressed(getCurrentActivity());
        }
    }

    @ReactMethod
    public void setResult(String result) {
        if (pageRouter != null) {
            // The result string is passed through unparsed.
            pageRouter.setResult(result);
        } else if (pageRouterImpl != null) {
            pageRouterImpl.setResult(getCurrentActivity(), result);
        }
    }

    @ReactMethod
    public void go(String url) {
        if (pageRouter != null) {
            pageRouter.go(url);
        } else if ( pageRouterImpl != null) {
            pageRouterImpl.go(getCurrentActivity(), getReactContext(), url);
        }
    }

    @ReactMethod
    public void sendMail(String data) {
        if (pageRouter != null) {
            pageRouter.sendMail(data);
        } else if ( pageRouterImpl != null) {
            pageRouterImpl.sendMail(getCurrentActivity(), getReactContext(), data);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

}
