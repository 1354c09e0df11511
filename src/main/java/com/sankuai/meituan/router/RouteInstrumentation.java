package com.sankuai.meituan.router;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.arbiter.hook.Utils;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.config.RouteConfigProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RouteInstrumentation extends MTInstrumentation {
    /**
     * Marks an intent already rewritten by processIntent. When processIntent sees this extra, it
     * skips the rewrite and removes the extra, so an intent processed at start time and again at
     * creation time is transformed only once.
     */
    private static final String TAG_INTENT_PROCESSED = RouteInstrumentation.class.getSimpleName() + "_intent_processed";
    /**
     * Keyed by a URI without query, as built in dispatch2PageRouteHandler; a later registration
     * for the same key replaces the earlier handler.
     */
    private static HashMap<String, PageRouteHandler> sRouteAdapterMap = new HashMap<>();
    /**
     * Set on the first call to triggerServiceLoaderRegisterIfNeed, before loading, so
     * ServiceLoader is queried at most once even if it returns null.
     */
    private static boolean serviceLoaderFlag = false;
    private volatile Context mContext;
    private volatile RouteConfigProvider mProvider;
    /**
     * True until the first newActivity call; copied into each intent's cold-launch extra, so only
     * intents seen before the first activity is created carry true.
     */
    private volatile boolean isCodeLaunch = true;
    /**
     * Optional; it receives every dispatched intent that has a data URI, after any URI-specific
     * handler, and its return value is ignored.
     */
    private volatile PageRouteHandler mGlobalHandler;

    /**
     * globalHandler may be null; provider is handed to Config.getConfig on every lookup.
     */
    public RouteInstrumentation(Context context, RouteConfigProvider provider, PageRouteHandler globalHandler) {
        mContext = context;
        mProvider = provider;
        mGlobalHandler = globalHandler;
    }

    /**
     * Without a global handler, only handlers in the static map can take part in dispatch.
     */
    public RouteInstrumentation(Context context, RouteConfigProvider provider) {
        this(context, provider, null);
    }

    /**
     * Start path for an Activity caller without options: tag, look up config, rewrite, dispatch,
     * then start either the handler's replacement or the rewritten original.
     */
    @Override
    public ActivityResult execStartActivity(
            Context contextThread, IBinder token, IBinder token2, Activity target,
            Intent intent, int requestCode) {

        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode)");
        // The inner-jump flag is what newActivity(ClassLoader, String, Intent) reads to skip a
        // second routing pass for starts that began here.
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        // Keeps config lookup, rewrite and dispatch for one start together as a unit against other
        // routing calls on this instrumentation, since processIntent and handlers mutate the
        // intent.
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            // A non-null result means a URI-specific handler returned true and the start is
            // redirected.
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, null);
        }
        if (realIntent != null) {
            // The replacement was built fresh in dispatch2PageRouteHandler without this flag, so
            // it is added here.
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, null);
        } else {
            // No handler claimed the URI, so the original intent is started, possibly with its
            // data rewritten by processIntent.
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, null);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Same flow as the overload above, but the options bundle is passed both to the handlers and
     * to the superclass.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, Activity target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle bundle)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, options);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, options);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Rewrites the intent of the activity being created but never dispatches to handlers, so the
     * created class is always clazz. If execStartActivity already processed this intent,
     * processIntent only removes the processed tag.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)");
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        synchronized (this) {
            RouteConfig config = getConfig(context, intent);
            processIntent(context, intent, config);
        }
        // From here on, every intent gets false in its cold-launch extra.
        isCodeLaunch = false;
        Activity result = super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return result;
    }

    /**
     * Routes intents that lack the inner-jump flag, such as launches that did not pass through
     * execStartActivity here. A handler redirect creates the handler's component. A rewrite that
     * changes the resolved component creates ArbiterLoadingActivity with the original attached.
     * Otherwise className is created as given.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className,
                                Intent intent)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(ClassLoader cl, String className, Intent intent)");
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        // Snapshot taken before processIntent; filterEquals later compares action, data, type,
        // identity, class, package and categories to detect whether routing changed the intent.
        Intent dup = new Intent(intent);
        boolean innerJump = RouterUtils.isInnerJump(intent);
        Activity result = null;
        // Inner jumps were already routed in execStartActivity and fall through to plain creation
        // below.
        if (!innerJump) {
            Intent realIntent;
            synchronized (this) {
                RouteConfig config = getConfig(mContext, intent);
                processIntent(mContext, intent, config);
                // There is no start call here, so handlers get -1 as request code and null
                // options.
                realIntent = dispatch2PageRouteHandler(mContext, intent, -1, null);
            }
            isCodeLaunch = false;
            if (realIntent != null) {
                // Copy taken after processIntent and handler dispatch; it is attached as the
                // original intent for the routed activity.
                Intent originIntent = new Intent(intent);
                ComponentName cn = realIntent.getComponent();
                if (cn != null) {
                    // If the copy still names the launch component, that component is dropped, so
                    // the attached original carries no explicit target when routing left the
                    // component unchanged.
                    if(originIntent.getComponent() != null) {
                        if (originIntent.getComponent().equals(dup.getComponent())) {
                            originIntent.setComponent(null);
                        }
                    }
                    // The system's intent is retargeted in place and given the same two extras as
                    // realIntent, so the created activity finds them on its intent.
                    intent.setComponent(cn);
                    intent.putExtra(":k:i:e:o:i:", originIntent);
                    intent.putExtra(":k:i:r:", realIntent.getStringExtra(":k:i:r:"));
                    return super.newActivity(cl, cn.getClassName(), intent);
                }
            }
            // Reached when no handler claimed the URI or the replacement had no component; the
            // target is recomputed only if processIntent actually changed the intent.
            if (!dup.filterEquals(intent)) {
                ComponentName originComponentName = dup.getComponent();
                // Clearing a component that is unchanged since launch hands
                // Config.resolveComponentName the rewritten intent without the launch's explicit
                // component.
                if(intent.getComponent() != null) {
                    if (intent.getComponent().equals(dup.getComponent())) {
                        intent.setComponent(null);
                    }
                }
                ComponentName configComponentName = Config.resolveComponentName(mContext, intent);
                // A resolved component that differs from the launch component swaps creation to
                // ArbiterLoadingActivity; a null or equal result keeps the launch component.
                if (configComponentName != null && !originComponentName.equals(configComponentName)) {

                    ComponentName targetComponentName = new ComponentName(mContext.getPackageName(), ArbiterLoadingActivity.class.getName());
                    intent.setComponent(targetComponentName);

                    Intent originIntent = new Intent(intent);
                    // The copy was made after the component was set to ArbiterLoadingActivity, so
                    // the component is cleared to keep it from pointing at the loading screen.
                    originIntent.setComponent(null);
                    // These keys equal RouterUtils.EXTRA_COMPONENT_CHANGED and
                    // EXTRA_ORIGINAL_INTENT.
                    intent.putExtra("componentChanged", true);
                    intent.putExtra("originIntent", originIntent);
                    result = super.newActivity(cl, targetComponentName.getClassName(), intent);
                } else {
                    // Restores the component that may have been cleared above, so the intent names
                    // the activity actually created.
                    intent.setComponent(originComponentName);
                    result = super.newActivity(cl, className, intent);
                }
            }
        }
        // Repeated here because the inner-jump path never reaches the assignment inside the
        // branch.
        isCodeLaunch = false;
        // result is still null for inner jumps and when routing left the intent unchanged.
        if(result == null) {
            result = super.newActivity(cl, className, intent);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return result;
    }

    /**
     * Fragment caller without options; same steps as the Activity overloads.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, Fragment target, Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, null);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, null);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, null);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Fragment caller with options; the bundle reaches both the handlers and the superclass.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, android.app.Fragment target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment fragment, Intent intent, int requestCode)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, options);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, options);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * The UserHandle is not used by routing; it is forwarded unchanged with whichever intent is
     * started.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, Activity target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  Activity target, Intent intent, int requestCode)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, options);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, options, user);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, options, user);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Caller identified by a String target, with a UserHandle forwarded unchanged; routing is the
     * same as in the other overloads.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("JELLY_BEAN_MR1.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token,  String target, Intent intent, int requestCode)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, options);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, options, user);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, options, user);
        }
        Utils.debugExecTimeEnd("JELLY_BEAN_MR1.execStartActivity");
        return result;
    }

    /**
     * String-target caller without a UserHandle; same routing steps.
     */
    @Override
    public ActivityResult execStartActivity(Context contextThread, IBinder token, IBinder token2, String target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode)");
        RouterUtils.setInnerJump(intent, true);
        RouterUtils.setColdLaunch(intent, isCodeLaunch);
        ActivityResult result = null;
        Intent realIntent;
        synchronized (this) {
            RouteConfig config = getConfig(contextThread, intent);
            processIntent(contextThread, intent, config);
            realIntent = dispatch2PageRouteHandler(contextThread, intent, requestCode, options);
        }
        if (realIntent != null) {
            RouterUtils.setInnerJump(realIntent, true);
            result = super.execStartActivity(contextThread, token, token2, target, realIntent, requestCode, options);
        } else {
            result = super.execStartActivity(contextThread, token, token2, target, intent, requestCode, options);
        }
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Finds the class the intent would open, taking an explicit component first and otherwise
     * Config.resolveActivityClassName, then passes it with the intent and mProvider to
     * Config.getConfig. A null intent yields null, which processIntent treats as nothing to do.
     */
    protected RouteConfig getConfig(Context context, Intent intent) {
        Utils.debugExecTimeBegin("HookedInstrumentation.getConfig");
        if (intent == null) {
            return null;
        }
        String originalClassName ;
        if(intent.getComponent() != null) {
            originalClassName = intent.getComponent().getClassName();
        } else {
            originalClassName = Config.resolveActivityClassName(context, intent);
        }
        RouteConfig ret = Config.getConfig(context, originalClassName, intent, mProvider);
        Utils.debugExecTimeEnd("HookedInstrumentation.getConfig");
        getConfigPrintDebugLog(originalClassName, ret);
        return ret;
    }

    /**
     * Logs only in debug mode: the looked-up class, the config's src, target and targetActivity,
     * and params as "key : value," pairs.
     */
    private void getConfigPrintDebugLog(String originalClassName, RouteConfig config) {
        if(ArbiterHook.isDebug()) {
            DebugLogUtil.d("getConfig(); originalClassName : " + originalClassName );
            if(config != null) {
                StringBuffer activitySBuffer = new StringBuffer();
                if( config.activity != null ) {
                    activitySBuffer.append( "config.activity.src : " ).append( config.activity.src ).append(", config.activity.target : ").append( config.activity.target ).append(", config.activity.targetActivity : ").append( config.activity.targetActivity );
                }
                StringBuffer paramsSBuffer = new StringBuffer();
                if( config.params != null ) {
                    Iterator iter = config.params.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        paramsSBuffer.append( entry.getKey() + " : " + entry.getValue());
                        paramsSBuffer.append(",");
                    }
                }
                DebugLogUtil.d("getConfig(); config.activity = " + activitySBuffer.toString() + "; config.params = " + paramsSBuffer.toString() );
            } else {
                DebugLogUtil.d("getConfig(); no config");
            }
        }
    }

    /**
     * Returns true whenever the config has an activity entry and no throwable escapes, even if the
     * URI was left alone or the intent was only untagged. Returns false for a null config, a
     * missing activity entry or a caught failure.
     */
    protected boolean processIntent(Context context, Intent intent, RouteConfig config) {
        boolean result = false;
        processIntentPrintDebugLog(false, intent);
        Utils.debugExecTimeBegin("HookedInstrumentation.processIntent");
        if ((null != config) && (null != config.activity)) {
            try {
                if (!intent.hasExtra(TAG_INTENT_PROCESSED)) {
                    Map<String, String> originParams = null;
                    // Every extra is flattened with String.valueOf, so an int extra count=3
                    // becomes "count" -> "3" and a null value becomes "null".
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        originParams = new HashMap<>(keys.size());
                        for (String key : keys) {
                            originParams.put(key, String.valueOf(extras.get(key)));
                        }
                    } else {
                        // An empty map rather than null is passed when the intent has no extras.
                        originParams = Collections.emptyMap();
                    }
                    // A null return leaves the data untouched, but the intent is still tagged as
                    // processed below.
                    Uri uri = config.transformURIIfNeed(intent.getData(), originParams, true);
                    if (uri != null) {
                        intent.setData(uri);
                        String target = config.activity.target;
                        // A target beginning with "http", such as an https address, gets
                        // ACTION_VIEW and this app's package, so the view intent resolves within
                        // this app.
                        boolean isWebPage = !TextUtils.isEmpty(target) && target.startsWith("http");
                        if (isWebPage) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage(context.getPackageName());
                        }
                    }
                    intent.putExtra(TAG_INTENT_PROCESSED, true);
                } else {
                    // On a second pass the tag is consumed, so a later start that reuses this
                    // intent object is rewritten again.
                    intent.removeExtra(TAG_INTENT_PROCESSED);
                }
                result = true;
                processIntentPrintDebugLog(true, intent);
                result =true;
            } catch (Throwable t) {
                DebugLogUtil.e("processIntent error", t);
                Uri uri = intent.getData();
                String action = "default";
                if (uri != null) {
                    action = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                }
                ArbiterHook.reportError(t.getClass().getSimpleName() + "-" + action, new RuntimeException("processIntent error", t));
            }
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.processIntent");
        return result;
    }

    /**
     * An intent delivered to an existing activity loses its processed tag, so if it is reused for
     * another start it is routed afresh.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (intent != null) {
            intent.removeExtra(TAG_INTENT_PROCESSED);
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * Debug-only log of the intent's data; newIntent only switches the label between the
     * pre-rewrite and post-rewrite intent.
     */
    private void processIntentPrintDebugLog(boolean newIntent, Intent intent) {
        if(ArbiterHook.isDebug()) {
            String intentStrString = newIntent ? "new Intent" : "originalIntent";
            if(intent == null) {
                DebugLogUtil.d("processIntent();" + intentStrString + ", " + intentStrString + " == null ");
            } else if (intent.getData() == null) {
                DebugLogUtil.d("processIntent(); " + intentStrString + ", " + intentStrString + ".getData() == null ");
            } else {
                DebugLogUtil.d("processIntent(); " + intentStrString + ", " + intentStrString + ".getData() = " + intent.getData().toString());
            }
        }
    }

    /**
     * Runs lazily on first dispatch. Handlers registered by hand before that are replaced by
     * ServiceLoader ones for the same URI, while later registerRouteHandler calls replace those.
     */
    static void triggerServiceLoaderRegisterIfNeed() {
        if (serviceLoaderFlag) {
            return ;
        }
        serviceLoaderFlag = true;
        List<PageRouteHandler> serviceList = ServiceLoader.load(PageRouteHandler.class, null);
        if (serviceList == null) {
            return ;
        }
        for (final PageRouteHandler pageRouteHandler : serviceList) {
            registerRouteHandler(pageRouteHandler);
        }
    }

    public static boolean registerRouteHandler(PageRouteHandler pageRouteHandler) {
        if (pageRouteHandler == null) {
            return false;
        }
        final String [] uris = pageRouteHandler.uriWithoutQueryFilter();
        if (uris == null || uris.length < 1) {
            return false;
        }
        for (String uri : uris) {
            sRouteAdapterMap.put(uri, pageRouteHandler);
        }
        return true;
    }

    static PageRouteHandler getPageRouteHandler(String uri) {
        return sRouteAdapterMap.get(uri);
    }

    private Intent dispatch2PageRouteHandler(final Context who, final Intent intent, final int requestCode, final Bundle options) {
        Uri uri = intent.getData();
        if (uri == null) {
            return null;
        }
        triggerServiceLoaderRegisterIfNeed();
        String action = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        PageRouteHandler pageRouteHandler = getPageRouteHandler(action);
        // With neither handler present, the intent passes through with no redirect.
        if (pageRouteHandler == null && mGlobalHandler == null) {
            return null;
        }
        // Only the URI-specific handler's answer decides the redirect; the global handler sees the
        // intent either way but cannot cause one.
        boolean isHanlde = false;
        if (pageRouteHandler != null) {
            isHanlde = pageRouteHandler.processIntent(who, intent, requestCode, options);
            if (mGlobalHandler != null) {
                mGlobalHandler.processIntent(who, intent, requestCode, options);
            }
        } else {
            if (mGlobalHandler != null) {
                mGlobalHandler.processIntent(who, intent, requestCode, options);
            }
        }
        if (isHanlde == false) {
            return null;
        }
        // Redirect to the loading activity, carrying the matched route and the original intent
        Intent realInetnt = new Intent();
        // With a null context the redirect has no component, and newActivity(ClassLoader, ...)
        // then ignores it.
        if (who != null) {
            realInetnt.setComponent(new ComponentName(who, ArbiterLoadingActivity.class));
        }
        realInetnt.putExtra(":k:i:r:", action);
        // The intent is nested as it stands after processIntent and both handlers.
        realInetnt.putExtra(":k:i:e:o:i:", intent);
        return realInetnt;
    }
}
