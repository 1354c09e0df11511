/*
 * Turns navigation requests from React Native code into Android Intents and activity operations.
 * The public entry points (openUrl, openUrlWithResultCustom, startActivity,
 * startActivityForResult, setResult, backPressed, sendMail, go) each encode their request as a
 * JSON string with keys such as action, category, uri, requestCode and extraArgs. They hand that
 * string to processAction, which parses it on the UI thread, builds an Intent, and then either
 * finishes the current activity or starts a new one, reporting through an optional callback.
 * switchPage first tries to bring an existing container to the front through
 * MRNActivityInfoManager and opens the url only if none matches. Host lifecycle and
 * activity-result events are packed by notifyJs into a map of lifecycle name, intent data and
 * codes.
 */
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.module.utils.MRNModuleCallback;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.LogUtils;
import com.meituan.android.mrn.utils.MRNUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static constants, so each call works purely from its arguments and the shared
 * MRNActivityInfoManager and AppProvider singletons.
 */
public class MRNPageRouterImpl implements ActivityEventListener, LifecycleEventListener {
    public static final String TAG = MRNPageRouterImpl.class.getSimpleName();
    /**
     * Matched with startsWith, so any "https" URL also matches the "http" test first; both
     * prefixes send the URL to the web container branch of openUrl.
     */
    private static final String PROTOCOL_HTTP = "http";
    private static final String PROTOCOL_HTTPS = "https";

    /**
     * These custom action names are intercepted by processAction before any activity start; they
     * are never resolved as real Intent actions.
     */
    private static final String MRN_ACTION_BACK_PRESSED = "backPressed";
    private static final String MRN_ACTION_SET_RESULT = "setResult";

    private static final String MRN_ACTION_CLOSE_WITH_ROOTTAG = "closeWithRootTag";

    /**
     * Builds one JSON array from the activity list, one entry per activity from toJSONObject, and
     * returns it to the callback; any Throwable becomes a failure whose code is the exception
     * class name.
     */
    public void listContainers(MRNModuleCallback callback) {
        try {
            List<MRNActivityInfo> activityInfos = MRNActivityInfoManager.INSTANCE.getActivityList(true);
            JSONArray activityInfoArray = new JSONArray();
            for (MRNActivityInfo activityInfo : activityInfos) {
                activityInfoArray.put(activityInfo.toJSONObject());
            }
            JSONObject json = new JSONObject();
            // The array is stored as its string form, not as a nested array, so the receiver must
            // parse "result" a second time.
            json.put("result", activityInfoArray.toString());
            callback.onSuccessResult(json);
        } catch (Throwable e) {
            callback.onFailResult(e.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Looks for an existing container, by id first and then by url, and brings it to the front;
     * only when neither matches does it open url as a new page, with "params" as query parameters
     * and "options" as extra flags.
     */
    public void switchPage(Activity currentActivity, Context mContext, JSONObject params,
                           MRNModuleCallback mrnModuleCallback) {
        try {
            if (params == null) {
                mrnModuleCallback.onFailResult("EMPTY_PARAMS", "params can't be empty");
                return;
            }
            String id = params.optString("id");
            String url = params.optString("url");
            JSONObject urlParams = params.optJSONObject("params");
            JSONObject extraData = params.optJSONObject("options");
            // Refreshing first makes the id and url lookups see activities created or finished
            // since the last cache fill.
            MRNActivityInfoManager.INSTANCE.refreshActivityListCache();
            MRNActivityInfo targetActivityInfo =
                    MRNActivityInfoManager.INSTANCE.getActivityInfoById(id);
            // The url is consulted only as a fallback, so a matching id wins even if the url
            // points elsewhere.
            if (targetActivityInfo == null && !TextUtils.isEmpty(url)) {
                targetActivityInfo =
                        MRNActivityInfoManager.INSTANCE.getActivityInfoByUrl(url);
            }
            if (targetActivityInfo != null) {
                // Success is reported whenever a target was found, even when currentActivity is
                // null and no event is sent.
                MRNActivityInfoManager.INSTANCE.makeActivityTop(targetActivityInfo);
                if (currentActivity != null) {
                    // Passing 0 for both animations suppresses the transition when the target is
                    // brought forward.
                    currentActivity.overridePendingTransition(0, 0);
                    if (targetActivityInfo.isMRNActivity) {
                        try {
                            // The cast relies on isMRNActivity meaning the activity is an
                            // MRNBaseActivity; any failure here is only logged, and success is
                            // still reported below.
                            MRNBaseActivity mrnActivity = (MRNBaseActivity) targetActivityInfo.getActivity();
                            // The whole request object is forwarded as the event payload, with the
                            // target's rootTag added when it has a delegate, so JS can tell which
                            // root view was switched to.
                            WritableMap writableMap = ConversionUtil.jsonToReact(params);
                            if (mrnActivity.getMRNDelegate() != null)
                                writableMap.putInt("rootTag", mrnActivity.getMRNDelegate().getRootTag());
                            MRNInstanceManager.emitDeviceEventMessage(mrnActivity.getMRNInstance(),
                                    "containerDidSwitched", writableMap);
                        } catch (Throwable e) {
                            MRNLogan.e(TAG, e);
                        }
                    }
                }
                mrnModuleCallback.onSuccessResult(new JSONObject());
            } else {
                // With an empty url, openUrlWithResultCustom returns at once and this callback is
                // never invoked.
                openUrlWithResultCustom(currentActivity, mContext, url, urlParams, extraData,
                        mrnModuleCallback);
            }
        } catch (Throwable e) {
            mrnModuleCallback.onFailResult(e.getClass().getName(), e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Carries no requestCode, so processAction falls back to its defaults of isForResult true and
     * requestCode 1, and with an activity present it still uses startActivityForResult.
     */
    public void startActivity(Activity currentActivity, Context mContext, String url, String params) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject data = new JSONObject();

        try {
            data.put("action", Intent.ACTION_VIEW);
            data.put("category", Intent.CATEGORY_DEFAULT);
            data.put("uri", this.buildUri(url, params));
        } catch (Throwable e) {
            // A failed put is only logged; whatever keys were already written are still sent on
            // below.
            MRNLogan.babel("mrn_startActivity_error", e);
        }

        this.processAction(currentActivity, mContext, data.toString());
    }

    /**
     * Same as startActivity, but the given requestCode is passed on and later comes back through
     * onActivityResult.
     */
    public void startActivityForResult(Activity currentActivity, Context mContext, String url, String params, int requestCode) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        JSONObject data = new JSONObject();

        try {
            data.put("action", Intent.ACTION_VIEW);
            data.put("category", Intent.CATEGORY_DEFAULT);
            data.put("uri", this.buildUri(url, params));
            data.put("requestCode", requestCode);
        } catch (Throwable e) {
            MRNLogan.babel("mrn_startActivityForResult_error", e);
        }

        this.processAction(currentActivity, mContext, data.toString());
    }

    private String buildUri(String uriString, String params) {

        if (TextUtils.isEmpty(uriString)) {
            return "";
        }

        Uri.Builder uriBuilder = new Uri.Builder();

        Uri appPrefixUri = Uri.parse((AppProvider.instance() != null && !TextUtils.isEmpty(AppProvider.instance().getPrefix()))
                ? AppProvider.instance().getPrefix() : "exampleapp://www.host.example");
        String scheme = appPrefixUri.getScheme();
        String authority = appPrefixUri.getAuthority();

        // The check compares against the bare scheme text without "://", so any string that begins
        // with those letters is treated as absolute.
        if (!uriString.startsWith(scheme)) {
            uriBuilder.scheme(scheme);
            uriBuilder.authority(authority);
            // appendEncodedPath adds the leading "/" and does not escape the route, so characters
            // such as "?" in it stay as they are.
            uriBuilder.appendEncodedPath(uriString);
        } else {
            uriBuilder = Uri.parse(uriString).buildUpon();
        }

        if (!TextUtils.isEmpty(params)) {
            try {
                // params must be JSON object text; values are taken with optString, so numbers and
                // booleans become strings, and a parse failure only drops the query, not the
                // route.
                JSONObject paramsObj = new JSONObject(params);
                Iterator<String> paramsKeys = paramsObj.keys();
                if (paramsKeys != null) {
                    while (paramsKeys.hasNext()) {
                        String key = paramsKeys.next();
                        if (!TextUtils.isEmpty(key)) {
                            uriBuilder.appendQueryParameter(key, paramsObj.optString(key));
                        }
                    }
                }
            } catch (Throwable e) {
                MRNLogan.babel("mrn_buildUri_error", e);
            }
        }

        return uriBuilder.build().toString();
    }

    /**
     * 回退到上一页
     * {"action": "backPressed"}
     */
    public void backPressed(Activity currentActivity) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", MRN_ACTION_BACK_PRESSED);
        } catch (Throwable e) {
            MRNLogan.babel("mrn_backPressed_error", e);
        }

        // The activity doubles as the context here, so a null activity stops at processAction's
        // context check, and with no callback nothing is reported.
        this.processAction(currentActivity, data.toString());
    }

    /**
     * 回退到上一页，携带结果
     * {"action": "setResult", "category": "android.intent.category.DEFAULT",
     * "extraArgs": {...}}
     */
    public void setResult(Activity currentActivity, String extraArgs) {

        JSONObject data = new JSONObject();
        try {
            data.put("action", MRN_ACTION_SET_RESULT);
            data.put("category", Intent.CATEGORY_DEFAULT);
            // If extraArgs is not valid JSON object text, this put throws after action and
            // category are set, so the activity still finishes with a result but with no extras.
            data.put("extraArgs", new JSONObject(extraArgs));
        } catch (Throwable e) {
            MRNLogan.babel("mrn_setResult_error", e);
        }

        this.processAction(currentActivity, data.toString());
    }

    /**
     * http(s) URLs are URL-encoded and appended to the web container URL from AppProvider, and the
     * combined URL is handled by this same method again; all other URLs become an ACTION_VIEW
     * request with params appended as a query string. No callback is involved, so failures are
     * only logged.
     */
    public void openUrl(Activity currentActivity, Context mContext, String urlString,
                        ReadableMap params, ReadableMap extraData) {

        LogUtils.e("my", "url: " + urlString);

        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        if (urlString.startsWith(PROTOCOL_HTTP) || urlString.startsWith(PROTOCOL_HTTPS)) {
            String encodeString = "";
            try {
                encodeString = URLEncoder.encode(urlString, "UTF-8");
            } catch (Throwable e) {
                MRNLogan.babel("mrn_openUrl_encode_error", e);
            }

            String knbWebUrl = AppProvider.instance().getKnbWebUrl();

            // With no web container URL configured, an http(s) URL opens nothing and returns
            // silently.
            if (!TextUtils.isEmpty(knbWebUrl)) {
                this.openUrl(currentActivity, mContext,
                        knbWebUrl + encodeString, params, extraData);
            }
        } else {

            JSONObject data = new JSONObject();

            try {

                if (extraData != null) {
                    ReadableMapKeySetIterator iterator = extraData.keySetIterator();
                    if (iterator != null) {
                        while (iterator.hasNextKey()) {
                            String key = iterator.nextKey();
                            // Each number, string or boolean option becomes a top-level key of the
                            // request, so options such as isForResult, isPresent, limitToPackage
                            // or className steer processAction; null, map and array options are
                            // skipped.
                            if (ReadableType.Number.equals(extraData.getType(key))) {
                                //FIXME: double or int
                                data.put(key, extraData.getDouble(key));
                            } else if (ReadableType.String.equals(extraData.getType(key))) {
                                data.put(key, extraData.getString(key));
                            } else if (ReadableType.Boolean.equals(extraData.getType(key))) {
                                data.put(key, extraData.getBoolean(key));
                            }
                        }
                    }
                }

                // These keys are written after the options, so an option with the same name as
                // action, category or uri is overwritten.
                data.put("action", Intent.ACTION_VIEW);
                data.put("category", Intent.CATEGORY_DEFAULT);
                // params is turned into a Map and then a JSONObject so getParamsString can append
                // it as "key=value" pairs.
                data.put("uri", this.getParamsString(urlString, new JSONObject(ConversionUtil.toMap(params))));

            } catch (Throwable e) {
                MRNLogan.babel("mrn_openUrl_others_error", e);
            }


            this.processAction(currentActivity, mContext, data.toString());
        }
    }

    /**
     * Works like openUrl but takes org.json inputs and reports through mrnDialogCallback; it also
     * lifts "requestCode" out of params so the started activity returns under that code.
     */
    public void openUrlWithResultCustom(Activity currentActivity, Context mContext,
                                        String urlString, JSONObject params, JSONObject extraData,
                                        MRNModuleCallback mrnDialogCallback) {

        LogUtils.e("my", "url: " + urlString);

        // An empty url returns here without calling the callback.
        if (TextUtils.isEmpty(urlString)) {
            return;
        }

        if (urlString.startsWith(PROTOCOL_HTTP) || urlString.startsWith(PROTOCOL_HTTPS)) {
            String encodeString = "";
            try {
                // An encoding failure is swallowed and leaves an empty string, so only the web
                // prefix is opened.
                encodeString = URLEncoder.encode(urlString, "UTF-8");
            } catch (Exception e) {
            }

            String knbWebUrl = AppProvider.instance().getKnbWebUrl();
            if (!TextUtils.isEmpty(knbWebUrl)) {
                this.openUrlWithResultCustom(currentActivity, mContext,
                        knbWebUrl + encodeString, params, extraData, mrnDialogCallback);
            }
        } else {
            JSONObject data = new JSONObject();

            try {
                if (extraData != null) {
                    Iterator<String> keys = extraData.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Only boolean, string and number options are copied; numbers are
                            // stored as doubles, so an integer option 2 arrives as 2.0 and
                            // processAction's optInt and optBoolean read it back.
                            Object val = extraData.get(key);
                            if (val instanceof Boolean) {
                                data.put(key, extraData.optBoolean(key));
                            } else if (val instanceof String) {
                                data.put(key, extraData.optString(key));
                            } else if (val instanceof Number) {
                                data.put(key, extraData.optDouble(key));
                            }
                        }
                    }
                }

                data.put("action", "android.intent.action.VIEW");
                data.put("category", "android.intent.category.DEFAULT");
                // params, including any requestCode entry, goes into the query string as well as
                // into the request below.
                data.put("uri", this.getParamsString(urlString, params));
                // A string value such as "42" is parsed; if it is not a valid integer the default
                // of 1 stays.
                if (params != null && params.has("requestCode")) {
                    String requestCode = null;
                    int requestCodeInt = 1;

                    try {
                        requestCode = params.getString("requestCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(requestCode)) {
                        // An empty string value makes getInt throw, which the outer catch absorbs;
                        // requestCode is then left out, and processAction uses its default of 1.
                        requestCodeInt = params.getInt("requestCode");
                    } else {
                        try {
                            requestCodeInt = Integer.parseInt(requestCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    data.put("requestCode", requestCodeInt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.processAction(currentActivity, mContext, data.toString(), mrnDialogCallback);
        }
    }

    /**
     * Builds an ACTION_SENDTO request for a mailto URI; limitToPackage false keeps the intent from
     * being tied to this app, so any mail app can resolve it.
     */
    public void sendMail(Activity currentActivity, Context mContext, String urlString) {

        // {"action": "android.intent.action.SENDTO", "category": "android.intent.category.DEFAULT", "uri": "mailto:..."}
        JSONObject data = new JSONObject();
        try {
            data.put("action", Intent.ACTION_SENDTO);
            data.put("category", Intent.CATEGORY_DEFAULT);
            data.put("uri", urlString);
            data.put("limitToPackage", false);

            String regex = "[?&]body=([^&]+)";
            Pattern pt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher mt = pt.matcher(urlString);
            if (mt.find()) {
                String body = mt.group(1);

                Map<String, String> extraArgs = new HashMap<>();
                extraArgs.put(Intent.EXTRA_TEXT, Uri.decode(body));

                // The map goes through Gson into a JSONObject so it fits the extraArgs shape that
                // processAction copies into Intent extras.
                data.put("extraArgs", new JSONObject(new Gson().toJson(extraArgs)));
            }

        } catch (Throwable e) {
            MRNLogan.babel("mrn_setResult_error", e);
        }

        this.processAction(currentActivity, mContext, data.toString());
    }

    @Override
    public void onHostResume() {
        // Lifecycle events carry no intent, so notifyJs sends an empty data map with both codes 0.
        this.notifyJs("onHostResume", null, 0, 0);
    }

    @Override
    public void onHostPause() {
        this.notifyJs("onHostPause", null, 0, 0);
    }

    @Override
    public void onHostDestroy() {
        this.notifyJs("onHostDestroy", null, 0, 0);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Forwards the request and result codes so JS can match a result to the
        // startActivityForResult call that caused it.
        this.notifyJs("onActivityResult", intent, requestCode, resultCode);
    }

    /**
     * New intents are not forwarded.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Uses the activity as its own context; with no callback, failures are not reported.
     */
    private void processAction(Activity currentActivity, String data) {
        this.processAction(currentActivity, currentActivity, data);
    }

    /**
     * Callback-less form used by the fire-and-forget entry points.
     */
    private void processAction(Activity currentActivity, Context mContext, String data) {
        this.processAction(currentActivity, mContext, data, null);
    }

    /**
     * Parses the request on the UI thread and acts on it there, so the callback fires after the
     * caller has already returned. Defaults for missing keys are requestCode 1, resultCode
     * RESULT_OK, isPresent false, isForResult true and limitToPackage true.
     */
    private void processAction(final Activity currentActivity,
                               final Context mContext, final String data,
                               final MRNModuleCallback mrnDialogCallback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null context or empty data fails with E_CONTEXT or E_DATA before any parsing.
                if (mContext == null) {
                    if (mrnDialogCallback != null) {
                        mrnDialogCallback.onFailResult("E_CONTEXT", "context is not ready");
                    }

                    return;
                }

                if (TextUtils.isEmpty(data)) {
                    if (mrnDialogCallback != null) {
                        mrnDialogCallback.onFailResult("E_DATA", "data is empty");
                    }

                    return;
                }

                try {
                    JSONObject json = new JSONObject(data);
                    String actionString = json.optString("action");
                    String categoryString = json.optString("category");
                    String classNameString = json.optString("className");
                    String packageNameString = json.optString("packageName");
                    String uriString = json.optString("uri");
                    String typeString = json.optString("type");
                    JSONObject extraArgs = json.optJSONObject("extraArgs");
                    JSONObject extraUri = json.optJSONObject("extraUri");
                    int requestCode = json.optInt("requestCode", 1);
                    int resultCode = json.optInt("resultCode", Activity.RESULT_OK);
                    boolean isPresent = json.optBoolean("isPresent", false);
                    boolean isForResult = json.optBoolean("isForResult", true);
                    boolean limitToPackage = json.optBoolean("limitToPackage", true);

                    Intent intent = new Intent();

                    if (!TextUtils.isEmpty(actionString)) {
                        intent.setAction(actionString);
                    }
                    if (!TextUtils.isEmpty(categoryString)) {
                        intent.addCategory(categoryString);
                    }
                    // By default the intent is limited to the given packageName, or to this app's
                    // package when none is given; sendMail turns this off to reach outside apps.
                    if (limitToPackage) {
                        if (!TextUtils.isEmpty(packageNameString)) {
                            intent.setPackage(packageNameString);
                        } else {
                            intent.setPackage(mContext.getPackageName());
                        }
                    }
                    // A class name without a package is resolved against this app's own package
                    // through the context.
                    if (!TextUtils.isEmpty(classNameString)) {
                        if (!TextUtils.isEmpty(packageNameString)) {
                            intent.setClassName(packageNameString, classNameString);
                        } else {
                            intent.setClassName(mContext, classNameString);
                        }
                    }
                    if (!TextUtils.isEmpty(typeString)) {
                        intent.setType(typeString);
                    }
                    // setDataAndType is used when a type is present because setData and setType
                    // each clear the other field.
                    if (!TextUtils.isEmpty(uriString)) {
                        Uri.Builder uriBuilder = Uri.parse(uriString).buildUpon();
                        if (uriBuilder != null && !TextUtils.isEmpty(typeString)) {
                            intent.setDataAndType(uriBuilder.build(), typeString);
                        } else if (uriBuilder != null) {
                            intent.setData(uriBuilder.build());
                        }
                    }
                    // Each extraUri value is parsed into a Uri and attached as an extra under the
                    // same key.
                    if (extraUri != null) {
                        Iterator<String> extraUrisKeys = extraUri.keys();
                        if (extraUrisKeys != null) {
                            while (extraUrisKeys.hasNext()) {
                                String key = extraUrisKeys.next();
                                if (!TextUtils.isEmpty(key)) {
                                    Uri.Builder uriBuilder = Uri.parse(extraUri.optString(key)).buildUpon();
                                    if (uriBuilder != null) {
                                        intent.putExtra(key, uriBuilder.build());
                                    }
                                }
                            }
                        }
                    }
                    if (extraArgs != null) {
                        Iterator<String> extraArgsKeys = extraArgs.keys();
                        if (extraArgsKeys != null) {
                            while (extraArgsKeys.hasNext()) {
                                String key = extraArgsKeys.next();
                                if (!TextUtils.isEmpty(key)) {
                                    Object value = extraArgs.opt(key);
                                    // Strings, numbers and booleans from JSON are Serializable and
                                    // get attached; nested objects and arrays are not, so they are
                                    // dropped.
                                    if (value instanceof Serializable) {
                                        intent.putExtra(key, (Serializable) value);
                                    }
                                }
                            }
                        }
                    }

                    // special case for back

                    if (TextUtils.equals(actionString, MRN_ACTION_BACK_PRESSED)
                            && currentActivity != null) {
                        // The back action is checked after the intent is built, yet it only
                        // finishes the activity; with a null activity these special cases are
                        // skipped and the intent goes to the start path below.
                        currentActivity.finish();
                        JSONObject result = new JSONObject();
                        result.put("action", MRN_ACTION_BACK_PRESSED);
                        if (mrnDialogCallback != null) {
                            mrnDialogCallback.onSuccessResult(result);
                        }
                        return;
                    }

                    if (TextUtils.equals(actionString, MRN_ACTION_SET_RESULT)
                            && currentActivity != null) {
                        // setResult hands back the intent built above, so extraArgs reach the
                        // caller's onActivityResult as extras.
                        currentActivity.setResult(resultCode, intent);
                        currentActivity.finish();
                        JSONObject result = new JSONObject();
                        result.put("action", MRN_ACTION_SET_RESULT);
                        if (mrnDialogCallback != null) {
                            mrnDialogCallback.onSuccessResult(result);
                        }
                        return;
                    }

                    // Requires an explicit "rootTag" key; none of the builders here create this
                    // action, so it arrives as raw JSON, for example through go.
                    if (TextUtils.equals(actionString, MRN_ACTION_CLOSE_WITH_ROOTTAG)
                            && json.has("rootTag")
                            && currentActivity != null) {
                        int rootTag = json.optInt("rootTag");
                        MRNUtils.finishActivityWithRootTag(rootTag);
                        JSONObject result = new JSONObject();
                        result.put("action", MRN_ACTION_CLOSE_WITH_ROOTTAG);
                        result.put("rootTag", rootTag);
                        if (mrnDialogCallback != null) {
                            mrnDialogCallback.onSuccessResult(result);
                        }
                        return;
                    }

                    try {

                        String currentPackageName = mContext.getPackageName();
                        // An intent that resolves to no activity gives an empty target package,
                        // which also triggers the NEW_TASK flag below.
                        ComponentName component = intent.resolveActivity(mContext.getPackageManager());
                        String targetPackageName = component != null ? component.getPackageName() : "";

                        // NEW_TASK is needed when starting from a plain context, and is also added
                        // when the target lives in another app.
                        if (currentActivity == null
                                || !currentPackageName.equals(targetPackageName)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // This sets the package to the app's own, even if a different packageName
                        // was set above.
                        if (limitToPackage) {
                            intent.setPackage(currentPackageName);
                        }

                        // Because isForResult defaults to true, most requests use
                        // startActivityForResult; without an activity this fails with
                        // E_START_ACTIVITY_FOR_RESULT and nothing is started.
                        if (isForResult) {
                            if (currentActivity == null) {
                                if (mrnDialogCallback != null) {
                                    mrnDialogCallback.onFailResult("E_START_ACTIVITY_FOR_RESULT", "currentActivity == null");
                                }
                            } else {
                                currentActivity.startActivityForResult(intent, requestCode, null);
                            }
                        } else {
                            if (currentActivity == null) {
                                mContext.startActivity(intent);
                            } else {
                                currentActivity.startActivity(intent);
                            }
                        }

                        if (isPresent && currentActivity != null) {
                            // An exit animation of -1 is passed along with the present-style enter
                            // animation.
                            currentActivity.overridePendingTransition(
                                    R.anim.mrn_activity_open_present, -1);
                        }

                        JSONObject result = new JSONObject();
                        result.put("action", "startActivity");
                        if (mrnDialogCallback != null) {
                            mrnDialogCallback.onSuccessResult(result);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (mrnDialogCallback != null) {
                            mrnDialogCallback.onFailResult("E_JUMP_ACTIVITY", e.getMessage());
                        }
                    }
                } catch (Throwable e) {
                    MRNLogan.babel("mrn_handlemessage_json_parse_error", e);
                    if (mrnDialogCallback != null) {
                        mrnDialogCallback.onFailResult("E_JUMP_ACTIVITY", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Packs the intent's data URI, action and simple extras into a map, then wraps it with the
     * lifecycle name and both codes. Integers and shorts become ints; floats, doubles and longs
     * become doubles, so longs above 2^53 lose precision; other extra types are skipped.
     */
    public void notifyJs(String lifecycle, Intent intent, int requestCode, int resultCode) {
        WritableMap dataMap = Arguments.createMap();
        try {

            if (intent != null && intent.getData() != null) {
                // buildUpon().toString() yields the full URI text.
                dataMap.putString("uri", intent.getData().buildUpon().toString());
            }
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                dataMap.putString("action", intent.getAction());
            }
            // Any failure while copying extras is logged, and the map keeps whatever was copied
            // before it.
            if (intent != null && intent.getExtras() != null) {
                Set<String> keySet = intent.getExtras().keySet();
                for (String key : keySet) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    Object value = intent.getExtras().get(key);

                    if (value instanceof Integer) {
                        dataMap.putInt(key, (int) value);
                    } else if (value instanceof Double) {
                        dataMap.putDouble(key, (double) value);
                    } else if (value instanceof Float) {
                        dataMap.putDouble(key, ((Float) value).doubleValue());
                    } else if (value instanceof Long) {
                        dataMap.putDouble(key, ((Long) value).doubleValue());
                    } else if (value instanceof String) {
                        dataMap.putString(key, (String) value);
                    } else if (value instanceof Short) {
                        dataMap.putInt(key, ((Short) value).intValue());
                    } else if (value instanceof Boolean) {
                        dataMap.putBoolean(key, (boolean) value);
                    }
                }
            }
        } catch (Throwable e) {
            MRNLogan.babel("mrn_notifyJs_error", e);
        }

        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("lifecycle", lifecycle);
        writableMap.putMap("data", dataMap);
        writableMap.putInt("requestCode", requestCode);
        writableMap.putInt("resultCode", resultCode);
    }

    private boolean isSupportedScheme(String urlString) {
        return true;
    }

    private String getParamsString(String url, JSONObject params) {
        if (url == null) return "";
        if (params == null) return url;

        StringBuilder paramsStringBuilder = new StringBuilder();
        Iterator<String> keyIterator = params.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // Each pair ends in "&"; the substring calls below drop the final one.
            paramsStringBuilder.append(String.format("%s=%s&", key, params.opt(key)));
        }

        String paramsString = paramsStringBuilder.toString();
        // Empty params leave the url unchanged, with no "?" added.
        if (!TextUtils.isEmpty(paramsString)) {
            if (!url.contains("?")) {
                paramsString = "?" + paramsString.substring(0, paramsString.length() - 1);
            } else {
                if (url.endsWith("?")) {
                    paramsString = paramsString.substring(0, paramsString.length() - 1);
                } else {
                    paramsString = "&" + paramsString.substring(0, paramsString.length() - 1);
                }
            }
        }

        return url + paramsString;
    }

    /**
     * The string goes to processAction as the JSON request itself, not as a URI, so it must be
     * JSON object text such as {"action":"closeWithRootTag","rootTag":1}. Other text fails during
     * parsing and is only logged.
     */
    public void go(Activity currentActivity, Context mContext, String uriString) {

        if (TextUtils.isEmpty(uriString)) {
            return;
        }

        this.processAction(currentActivity, mContext, uriString);
    }
}
