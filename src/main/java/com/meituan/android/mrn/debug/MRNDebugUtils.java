package com.meituan.android.mrn.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.debug.holder.PrinterHolder;
import com.facebook.debug.tags.ReactDebugOverlayTags;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.ReactCIPStorageCenter;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.FontsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MRN调试工具类<br/>
 */
public final class MRNDebugUtils {

    /**
     * debug模块的组件
     */
    public static final String DEBUG_PANEL_BUNDLE_NAME = "rn_mrn_mrn-debug";

    /////////////////////////////////////////////////////////
    // 1. 跳转到普通页面模块
    /////////////////////////////////////////////////////////
    /**
     * 跳转到指定Bundle的指定组件，参数放在Params里面 <br/>
     * 例如: Params里面有mrn_biz, mrn_entry, mrn_component, 会在对应参数为null时使用这些参数进行跳转
     */
    public static void startMRNPage(Context context, String bundleName, String mainComponent, String moduleName, Map<String, String> params) {
        // A null container makes the call below fall back to MRNBaseActivity.
        startMRNPageWithGivenContainer(context, null, bundleName, mainComponent, moduleName, params);
    }

    /**
     * 跳转到指定bundle的指定组件，可指定挂载页面的容器<br/>
     * 例如: Params里面有mrn_biz, mrn_entry, mrn_component, 会在对应参数为null时使用这些参数进行跳转
     */
    public static void startMRNPageWithGivenContainer(Context context, Class<? extends Activity> container, String bundleName, String mainComponent, String moduleName, Map<String, String> params) {
        // A null context throws here, whereas the private debug helper returns silently on the
        // same input.
        if (context == null) {
            throw new IllegalArgumentException("context 参数不能为空");
        }
        // Explicit arguments win, and params only fill the ones that are null. With bundleName
        // null and params holding mrn_biz "foo", the bundle becomes "foo"; an empty-string
        // argument is not replaced and fails the check below.
        if (params != null) {
            if (bundleName == null) {
                bundleName = params.get("mrn_biz");
            }
            if (mainComponent == null) {
                mainComponent = params.get("mrn_entry");
            }
            if (moduleName == null) {
                moduleName = params.get("mrn_component");
            }
        }
        // After the fallback, any of the three still null or empty aborts with
        // IllegalArgumentException.
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(mainComponent) || TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("参数不能为空");
        }

        Uri.Builder uriBuilder = Uri.parse("mrn_internal://mrn/mrn").buildUpon();

        // 附加跳转信息, mrn_biz, mrn_entry, mrn_component
        uriBuilder.appendQueryParameter("mrn_biz", bundleName);
        uriBuilder.appendQueryParameter("mrn_entry", mainComponent);
        uriBuilder.appendQueryParameter("mrn_component", moduleName);
        // 附加其他参数
        if (params != null) {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                // These keys were already appended from the resolved values above, so copying them
                // again would put each one in the URI twice.
                if ("mrn_biz".equals(key) || "mrn_entry".equals(key) || "mrn_component".equals(key)) {
                    continue;
                }
                String value = entry.getValue();
                // Null and empty values are dropped, so an unset startPage or debugOpenContainer
                // never appears in the URI.
                if (!TextUtils.isEmpty(value)) {
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        }

        // A container that does not implement IMRNScene is replaced by MRNBaseActivity, the same
        // as passing null.
        if (container == null || !IMRNScene.class.isAssignableFrom(container)) {
            container = MRNBaseActivity.class;
        }
        Intent intent = new Intent(context, container);
        intent.setData(uriBuilder.build());
        // 非Activity的context需要在新任务栈中启动
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /////////////////////////////////////////////////////////
    // 2. 跳转到调试模块
    /////////////////////////////////////////////////////////
    public static void startDebugPage(Context context) {
        startDebugPageWithGivenContainer(context, null, null, null);
    }

    /**
     * @param startPage         开始默认选中的位置
     * @param debugOpenContainer 打开指定的Activity
     */
    public static void startDebugPage(Context context, String startPage, String debugOpenContainer) {
        startDebugPage(context, null, startPage, debugOpenContainer);
    }

    private static final String DEBUG_PARAMS_ENGINE_ID = "debugTargetEngineId";
    private static final String DEBUG_PARAMS_START_PAGE = "startPage";
    private static final String DEBUG_PARAMS_OPEN_CONTAINER = "debugOpenContainer";

    /**
     * 启动mrn debug页面
     *
     * @param context           上下文
     * @param delegate          调试目标
     * @param startPage         开始默认选中的位置
     * @param debugOpenContainer 打开指定的Activity
     */
    public static void startDebugPage(Context context, MRNSceneCompatDelegate delegate, String startPage, String debugOpenContainer) {
        // Both keys are stored even when null; those null entries are dropped when the URI is
        // built.
        Map<String, String> params = new HashMap<>();
        params.put(DEBUG_PARAMS_START_PAGE, startPage);
        params.put(DEBUG_PARAMS_OPEN_CONTAINER, debugOpenContainer);
        startDebugPageWithGivenContainer(context, null, delegate, params);
    }

    @Deprecated
    public static void startDebugPage(Context context, String engineId) {
        startDebugPageWithGivenContainer(context, null, engineId);
    }

    @Deprecated
    public static void startDebugPageWithGivenContainer(Context context, Class<? extends Activity> container, String engineId) {
        // The engine id is added only when given. Values taken from a scene context are fixed
        // here, and only debugTargetUri is added to them later.
        Map<String, String> params = new HashMap<>();
        if (engineId != null) {
            params.put(DEBUG_PARAMS_ENGINE_ID, engineId);
        }
        // A context that is itself an MRN scene supplies the target's bundle, component and launch
        // options, with the options turned into a string.
        if (context instanceof IMRNScene) {
            IMRNScene scene = (IMRNScene) context;
            params.put("debugTargetBundleName", scene.getJSBundleName());
            params.put("debugTargetMainComponentName", scene.getMainComponentName());
            Bundle launchOptions = scene.getLaunchOptions();
            if (launchOptions != null) {
                params.put("debugTargetLaunchOptions", ConversionUtil.fromBundle(launchOptions).toString());
            }
        }
        startDebugPageWithGivenContainer(context, container, null, params);
    }

    /**
     * 启动mrn debug页面（使用调试入口）
     *
     * @param context   上下文
     * @param container 调试界面所在的容器（即 启动mrn debug，打开的调试界面的容器。不直接影响到被调试的debugTarget）
     */
    public static void startDebugPageWithGivenContainer(Context context, Class<? extends Activity> container) {
        startDebugPageWithGivenContainer(context, container, null, null);
    }

    public static void startDebugPageWithGivenContainer(Context context, Class<? extends Activity> container, MRNSceneCompatDelegate delegate) {
        startDebugPageWithGivenContainer(context, container, delegate, null);
    }

    /**
     * 启动mrn debug页面（指定目标调试对象）
     *
     * @param context      上下文
     * @param container    调试界面所在的容器（即 启动mrn debug，打开的调试界面的容器。不直接影响到被调试的debugTarget）
     * @param debugTarget  调试目标。若未指定engineId且debugTarget有MRN实例，则使用该实例的id；
     *                     同时带上其bundleName, componentName, launchOptions
     */
    private static void startDebugPageWithGivenContainer(Context context, Class<? extends Activity> container, MRNSceneCompatDelegate debugTarget, Map<String, String> params) {
        // A null context returns silently instead of throwing.
        if (context == null) {
            return;
        }

        // Copies into a new map so the caller's map is never modified.
        Map<String, String> debugParams = new HashMap<>();
        if (params != null) {
            debugParams.putAll(params);
        }

        // context是Activity时，带上其Intent中的Uri
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    debugParams.put("debugTargetUri", uri.toString());
                }
            }
        }

        // 如果指定了debugTarget，则以debugTarget为准
        if (debugTarget != null) {
            // An engine id already present in params takes precedence over the id of the target's
            // instance.
            if (debugParams.get(DEBUG_PARAMS_ENGINE_ID) == null
                    && debugTarget.getMRNInstance() != null) {
                debugParams.put(DEBUG_PARAMS_ENGINE_ID, debugTarget.getMRNInstance().getId());
            }
            // Bundle and component are written without a check, overwriting any values from
            // params, even with null.
            debugParams.put("debugTargetBundleName", debugTarget.getBundleName());
            debugParams.put("debugTargetMainComponentName", debugTarget.getComponentName());
            if (debugTarget.getMRNScene() != null) {
                Bundle launchOptions = debugTarget.getMRNScene().getLaunchOptions();
                if (launchOptions != null) {
                    debugParams.put("debugTargetLaunchOptions", ConversionUtil.fromBundle(launchOptions).toString());
                }
            }
        }

        // Passing fixed non-null bundle, entry and component means any mrn_biz, mrn_entry or
        // mrn_component in debugParams is ignored.
        startMRNPageWithGivenContainer(context, container, "mrn", "mrn-debug", "mrndebug", debugParams);
    }
    /////////////////////////////////////////////////////////
    // 3. 通过调试服务地址跳转
    /////////////////////////////////////////////////////////

    /**
     * 直接指定地址跳转到对应的页面
     *
     * @param context   上下文
     * @param url       调试服务的地址
     * @param extraJson 调试时，写入initialProperties的参数
     * @return {index.config}中的内容
     */
    public static JSONObject jumpByUrl(Context context, String url, HashMap<String, Object> extraJson) throws JSONException, IOException {
        return jumpByUrl(context, null, url, extraJson);
    }

    public static JSONObject jumpByUrl(Context context, Class<? extends Activity> container, String url, HashMap<String, Object> extraJson) throws JSONException, IOException {
        // Returns null without touching the network when the context is null or the url is empty.
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        String host = url.replaceFirst("https?://", "");
        ReactCIPStorageCenter.setString(context, "debug_http_host", host);
        String configUrl = String.format(Locale.US, "http://%s/index.config", host);
        String downloadUrl = Uri.parse(configUrl).buildUpon().build().toString();

        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(new Request.Builder().url(downloadUrl).get().build());
        // OkHttp's execute blocks until the response arrives. Android rejects network calls on the
        // main thread, so call this from a background thread.
        Response responseInputStream = call.execute();
        String responseBody = responseInputStream.body().string();
        // A body that is not JSON throws JSONException back to the caller.
        final JSONObject jsonObject = new JSONObject(responseBody);

        // 替换extra
        if (extraJson != null && jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null && data.has("initialProperties")) {
                final JSONObject extra = data.getJSONObject("initialProperties");
                Iterator<Map.Entry<String, Object>> entryIterator = extraJson.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry<String, Object> next = entryIterator.next();
                    String key = next.getKey();
                    Object value = next.getValue();
                    if (value != null) {
                        extra.put(key, value.toString());
                    }
                }
                data.put("initialProperties", extra);
            }
        }

        // 记录mrn加载的模式
        PrinterHolder.getPrinter().logMessage(ReactDebugOverlayTags.RN_CORE, "RNCore: load from Server");

        // getJSONObject and getString throw when "data" or "moduleName" is missing, so such a
        // config fails here after the host has already been saved.
        JSONObject data = jsonObject.getJSONObject("data");
        final String moduleName = data.getString("moduleName");
        if (!TextUtils.isEmpty(moduleName)) {
            ReactCIPStorageCenter.setString(context, "mrn_server_component", moduleName);
        }

        JSONObject mrnConf = data.optJSONObject("mrnConf");
        if (mrnConf != null) {
            JSONObject fontPathArray = mrnConf.optJSONObject("fonts");
            if (fontPathArray != null) {
                Iterator<String> keys = fontPathArray.keys();
                while (keys.hasNext()) {
                    String fontName = keys.next();
                    String localFontPath = fontPathArray.getString(fontName);
                    String fontUrl = FontsUtils.joinFontPath(host, localFontPath);
                    if (!fontUrl.startsWith("http")) {
                        fontUrl = "http://" + fontUrl;
                    }
                    FontsUtils.registerFont(context, fontName, fontUrl);
                }
            }
        }

        final Context finalContext = context;
        final JSONObject finalData = data;
        // UiThreadUtil runs the task directly when already on the UI thread and otherwise posts
        // it, so the page may open after this method returns.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A config without initialProperties throws here, and the exception is only
                    // printed, so no page opens.
                    startMRNBaseActivity(finalContext, container, moduleName, finalData.getJSONObject("initialProperties"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        return jsonObject;
    }

    /**
     * 启动MRNBaseActivity
     */
    private static void startMRNBaseActivity(Context context, Class<? extends Activity> container, String moduleName, JSONObject initialProperties) {
        // Silently returns on a null context or empty module name.
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return;
        }
        Map<String, String> initialProps = new HashMap<>();
        if (initialProperties != null) {
            Iterator<String> iterator = initialProperties.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString flattens each value to a string, so nested objects and arrays arrive
                // as their text form.
                initialProps.put(key, initialProperties.optString(key));
            }
        }
        // 标识为debug
        initialProps.put("mrn_debug", "true");

        // Bundle and entry are null here, so initialProps must carry mrn_biz and mrn_entry;
        // otherwise the call throws IllegalArgumentException on the UI thread.
        startMRNPageWithGivenContainer(context, container, null, null, moduleName, initialProps);
    }

}
