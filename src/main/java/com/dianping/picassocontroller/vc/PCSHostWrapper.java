/*
 * Binds an Android Context to a controller that runs inside the shared JS engine, and routes every
 * call into that controller through the engine's own looper thread. The constructor registers the
 * wrapper with PCSHostManager and creates the controller from generated code, then injects the
 * data object. invokeMethod is the single path into the engine: off the JS thread it re-posts
 * itself and hands back an empty Value. Timers and broadcast subscriptions are kept in maps that
 * deliver results to JS callbacks through JSHandler on that thread. Failures are reported, shown
 * in a dialog on debuggable builds, and passed to an optional ExceptionCatcher on the main thread.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoManager;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.debug.LiveLoadOldClient;
import com.dianping.picassocontroller.jse.SingletonJSEngine;
import com.dianping.picassocontroller.monitor.AnchorEntry;
import com.dianping.picassocontroller.monitor.ExceptionCatcher;
import com.dianping.picassocontroller.widget.INavBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装一个host
 */

public class PCSHostWrapper implements PCSHost {

    /**
     * Alias that makes the error dialog title in handleException show no alias;
     * PicassoBaseActivity assigns it to its host.
     */
    public static final String ALIAS_PLAGROUND = "__for_playground_only__";

    private static final String TAG = PCSHostWrapper.class.getSimpleName();

    /**
     * A timeout message fires once, while an interval message posts itself again after every tick.
     */
    private static final int MSG_ID_TIMEOUT = 0;

    private static final int MSG_ID_INTERVAL = 1;

    /**
     * The same instance serves as the message obj and as the removeMessages key, so clearTimer
     * cancels exactly this timer's pending message by object identity.
     */
    private static class TimerInfo {
        PCSCallback callback;
        long time;
        int msgId;
    }

    /**
     * Runs on the JS engine looper and holds the wrapper only weakly, so delayed timer messages do
     * not keep it alive; messages that arrive after it is collected are dropped.
     */
    private static class JSHandler extends Handler {

        final WeakReference<PCSHostWrapper> ref;

        JSHandler(Looper looper, PCSHostWrapper instance) {
            super(looper);
            ref = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            PCSHostWrapper hostWrapper = ref.get();
            if (hostWrapper == null) return;
            switch (msg.what) {
                case MSG_ID_TIMEOUT:
                    // set timeout
                    TimerInfo timerInfo = (TimerInfo) msg.obj;
                    // The entry is removed before success is sent, so a later clearTimer for this
                    // id finds nothing and does nothing.
                    hostWrapper.timers.remove(timerInfo.callback.getCallbackId());
                    timerInfo.callback.sendSuccess(null);
                    break;
                case MSG_ID_INTERVAL:
                    TimerInfo info = (TimerInfo) msg.obj;
                    // The map is checked on every tick, so removing the entry stops the chain at
                    // the next tick without posting again.
                    if (hostWrapper.timers.get(info.callback.getCallbackId()) == null) {
                        // timer was cleared, noop
                        return;
                    }
                    info.callback.sendNext(null);
                    // The same TimerInfo is posted again after sendNext, so setTimer(500, cb,
                    // true) ticks at about 500, 1000 and 1500 ms until it is cleared, with each
                    // delay counted from the end of the previous tick.
                    Message interMsg = Message.obtain(this, MSG_ID_INTERVAL, info);
                    sendMessageDelayed(interMsg, info.time);
                    break;
            }
        }

    }

    private final Context context;

    private final JSONObject data;

    private final JSONObject option;

    private String mPageId;

    private INavBar mNavBar;

    private SingletonJSEngine jsEngine;

    private final JSHandler jsHandler;

    protected Handler uiHandler;

    protected final AnchorEntry anchorEntry;

    protected ExceptionCatcher exceptionCatcher;

    private final String content;

    /**
     * Maps an action to its callbacks keyed by callback id; one action can hold many callbacks but
     * has at most one receiver in each receiver map.
     */
    private HashMap<String, HashMap<String, PCSCallback>> subscribedCallbacks  = new HashMap<>();

    private HashMap<String, BroadcastReceiver> localReceivers = new HashMap<>();

    private HashMap<String, BroadcastReceiver> systemReceivers = new HashMap<>();

    public String alias = "UNKNOWN";

    /**
     * Keyed by callback id and read by JSHandler on the JS thread to decide whether an interval is
     * still alive.
     */
    private HashMap<String, TimerInfo> timers = new HashMap<>();

    public PCSHostWrapper(Context context, String content, JSONObject data, JSONObject option, String alias) {

        // Fails fast, because the engine, both handlers and the receivers all depend on the
        // context.
        if (context == null) {
            throw new RuntimeException("Context can not be null");
        }

        this.context = context;

        jsEngine = SingletonJSEngine.instance(getContext());

        // The JS handler needs the engine's looper, so the engine must be obtained first.
        jsHandler = new JSHandler(jsEngine.getJSLooper(), this);

        uiHandler = new Handler(getContext().getMainLooper());

        // Created before createController, which prepares and starts its "controller_create"
        // anchor.
        anchorEntry = jsEngine.newAnchorHook();// 关键跟踪

        this.content = content;// picasso内容
        this.data = data;
        this.option = option;

        if (!TextUtils.isEmpty(alias)) {
            this.alias = alias;//别名
        }

        // Added here and removed only by destroy, after the cleanup already queued on the JS
        // thread has run.
        PCSHostManager.addHost(this);//将这个wrapper加入到PCSHostManager的管理中

        // Runs at once when the constructor is called on the JS thread; otherwise it is queued
        // there.
        createController(content, option, data);//创建controller
    }

    public PCSHostWrapper(Context context, String content, JSONObject data, JSONObject option) {
        this(context, content, data, option, null);
    }

    public PCSHostWrapper(Context context, String content, JSONObject data) {
        this(context, content, data, null);
    }

    public PCSHostWrapper(Context context, String content) {
        this(context, content, null, null);
    }

    /**
     * reset, destroyController and removeHost each queue work on the JS looper, which runs it in
     * order, so the host leaves the manager only after its receivers, timers and controller are
     * gone; if this runs on the JS thread, destroyPC runs immediately, before reset's cleanup.
     */
    private void destroy() {//清理所有类的变量
        try {
            reset();
            destroyController();//延迟
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    PCSHostManager.removeHost(PCSHostWrapper.this);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public INavBar getNavBar() {
        return mNavBar;
    }

    public void setNavBar(INavBar navBar) {
        this.mNavBar = navBar;
    }

    /**
     * Sends the report with the intent data and the args flattened into one JSON array, then
     * notifies the live-load client, the debug dialog and the catcher.
     */
    public void handleException(final Exception e, Object... args) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("intentData", data);

            JSONArray jsonArray = new JSONArray();

            if (args != null && args.length > 0) {
                for (Object arg : args) {
                    // invokeMethod passes its own argument array as a single element, so one level
                    // is flattened: method "callPCMethod" with args [id, "onLoad"] gives
                    // ["callPCMethod", id, "onLoad"].
                    if (arg instanceof Object[]) {
                        // 可变参数会增加一层数组
                        Object[] objects = (Object[]) arg;
                        for (Object obj : objects) {
                            jsonArray.put(obj);
                        }
                    } else {
                        jsonArray.put(arg);
                    }
                }
            }

            jsonObject.put("args", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        String uuid = PicassoUtils.reportException(e, content, alias, jsonObject);

        // The report id returned above is forwarded only while the live-load client is running.
        if (LiveLoadOldClient.instance().running()) {
            LiveLoadOldClient.instance().sendMessage(uuid, 0);
        }

        // The dialog appears only when debuggable and the context is an Activity, since
        // AlertDialog needs an activity window.
        if (PicassoManager.isDebuggable() && getContext() instanceof Activity) {
            AlertDialog.Builder builder;
            // Material dialog theme on API 21 and above, Holo light below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
            }
            builder.setTitle("Error:" + (TextUtils.equals(alias, PCSHostWrapper.ALIAS_PLAGROUND)? "" : alias))
                    .setMessage(e.getMessage())
                    .setPositiveButton("确定", null)
                    .show();
        }
        // The catcher is always called on the main thread through uiHandler, whatever thread
        // raised the error.
        if (exceptionCatcher != null) {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    exceptionCatcher.onException(e);
                }
            });
        }
    }

    public void setExceptionCatcher(ExceptionCatcher exceptionCatcher) {
        this.exceptionCatcher = exceptionCatcher;
    }

    @Override
    public void onLoad() {
        callControllerMethod("onLoad");
    }

    /**
     * Called from the main thread, the controller's onDestroy is queued ahead of reset's cleanup,
     * destroyPC and removeHost, so it still sees its subscriptions and timers.
     */
    public void onDestroy() {
        callControllerMethod("onDestroy");
        destroy();
    }

    @Override
    public void setHostId(String pageId) {
        this.mPageId = pageId;
    }

    @Override
    public String getHostId() {
        return mPageId;
    }

    /**
     * Only an Activity context can be finished; any other context makes this a no-op.
     */
    public void finish() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public AnchorEntry getTimingAnchor() {
        return anchorEntry;
    }

    /**
     * Runs on the JS thread so that it is ordered with publish and timer messages; it drops all
     * subscriptions, cancels every timer and unregisters both kinds of receiver.
     */
    public void reset() {//清除变量
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                subscribedCallbacks.clear();
                clearTimers();

                for (BroadcastReceiver receiver : localReceivers.values()) {
                    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
                }

                for (BroadcastReceiver receiver : systemReceivers.values()) {
                    // A system receiver stays in the map even when its registration threw, so
                    // unregistering it can fail and is only logged.
                    try {
                        getContext().unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                localReceivers.clear();
                systemReceivers.clear();
            }
        });
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * mode 0 registers a local receiver only, 1 a system receiver only, and any other value both;
     * a new receiver is built on each call but kept only when none exists yet for that action.
     */
    public void subscribe(final String action, PCSCallback callback, int mode) {
        HashMap<String, PCSCallback> callbacks = subscribedCallbacks.get(action);
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(callback.getCallbackId(), callback);
        subscribedCallbacks.put(action, callbacks);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The payload is the "info" string extra; when that is empty, all extras are
                // copied into a JSON object, and with no extras at all info is passed through as
                // it came.
                String info = intent.getStringExtra("info");
                if (TextUtils.isEmpty(info)) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        JSONObject object = new JSONObject();
                        for (String key : bundle.keySet()) {
                            try {
                                object.put(key, bundle.get(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        info = object.toString();
                    }
                }

                // The receiver publishes the action to every callback stored for it, so which
                // callbacks are notified depends on subscribedCallbacks, not on which receiver
                // fired.
                publish(action, info);
            }
        };

        // mode 1: system broadcast only
        if (mode != 1) {
            if (localReceivers.get(action) == null) {
                localReceivers.put(action, receiver);
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(action));
            }
        }

        // mode 0: local broadcast only
        if (mode != 0) {
            if (systemReceivers.get(action) == null) {
                systemReceivers.put(action, receiver);

                try {
                    getContext().registerReceiver(receiver, new IntentFilter(action));
                } catch (IllegalArgumentException e) {
                    // Registration failure is only logged; the receiver still stays in
                    // systemReceivers, so no second registration is tried for this action.
                    Log.e(TAG, "register too many Broadcast Receivers");
                }
            }
        }
    }

    /**
     * Receivers for the action are torn down once no callbacks remain for it, and also when the
     * action was never subscribed.
     */
    public void unSubscribe(String action, String callbackId) {
        HashMap<String, PCSCallback> callbacks = subscribedCallbacks.get(action);
        if (callbacks != null) {
            callbacks.remove(callbackId);
            subscribedCallbacks.put(action, callbacks);
        }

        if (callbacks == null || callbacks.size() == 0) {
            BroadcastReceiver removeLocal = localReceivers.remove(action);
            if (removeLocal != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeLocal);
            }

            BroadcastReceiver removeSystem = systemReceivers.remove(action);
            if (removeSystem != null) {
                try {
                    getContext().unregisterReceiver(removeSystem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void publish(final String action, final String info) {
        // Delivery moves to the JS thread, where subscribedCallbacks is read and the callbacks
        // run.
        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, PCSCallback> callbacks = subscribedCallbacks.get(action);
                if (callbacks != null && callbacks.size() != 0) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("action", action);
                        result.put("info", info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Iterating over a copy lets a callback unsubscribe inside sendNext without
                    // changing the map during the loop.
                    PCSCallback[] callbackArray = callbacks.values().toArray(new PCSCallback[callbacks.values().size()]);
                    for (PCSCallback cb : callbackArray) {
                        cb.sendNext(result);
                    }
                    Log.d(TAG, "publish,action=" + action);
                } else {
                    Log.d(TAG, "publish no callbacks,action=" + action);
                }
            }
        });
    }

    public void postOnUIThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void postOnJSThread(Runnable runnable) {
        jsHandler.post(runnable);
    }

    /**
     * The first tick is delayed by ms; interval timers then post themselves again in JSHandler.
     */
    public void setTimer(long ms, PCSCallback callback, boolean isInterval) {
        TimerInfo timerInfo = new TimerInfo();
        timerInfo.callback = callback;
        timerInfo.time = ms;
        timerInfo.msgId = isInterval ? MSG_ID_INTERVAL : MSG_ID_TIMEOUT;
        timers.put(callback.getCallbackId(), timerInfo);
        Message msg = Message.obtain(jsHandler, timerInfo.msgId, timerInfo);
        jsHandler.sendMessageDelayed(msg, ms);
    }

    public void clearTimer(String callbackId) {
        TimerInfo timerInfo = timers.remove(callbackId);
        if (timerInfo != null) {
            // Removes by what and object identity; an unknown id returns null and nothing happens.
            jsHandler.removeMessages(timerInfo.msgId, timerInfo);
        }
    }

    private void clearTimers() {
        for (TimerInfo info : timers.values()) {
            jsHandler.removeMessages(info.msgId, info);
        }
        timers.clear();
    }

    @Override
    public void callControllerMethod(final String method, final Object... args) {

        final Object[] nArgs = new Object[args.length + 2];
        nArgs[0] = getHostId();
        nArgs[1] = method;
        if (args.length > 0) {
            System.arraycopy(args, 0, nArgs, 2, args.length);
        }

        postOnJSThread(new Runnable() {
            @Override
            public void run() {
                invokeMethod("callPCMethod", nArgs);
            }
        });

    }

    @Override
    public Value callback(String eventId, JSONObject args, JSONObject callback) {
        String pureMethodName = "callback";
        String anchorName = anchorEntry.wrapInvokeMethodProcess(pureMethodName, eventId, args, callback);
        anchorEntry.start(anchorName);

        Object[] nArgs = new Object[] {getHostId(), eventId, args, callback};
        Value value = null;

        try {
            value = jsEngine.invokeMethod("callback", nArgs);
        } catch (Exception e) {
            handleException(e, eventId, args, callback);
            value = new Value();
        }

        anchorEntry.end(anchorName);

        return value;
    }

    /**
     * Same argument layout as callControllerMethod, but the controller's result comes back only on
     * the JS thread; on any other thread an empty Value is returned at once.
     */
    public Value syncCallControllerMethod(String method, Object... args) {
        Object[] nArgs = new Object[args.length + 2];
        nArgs[0] = getHostId();
        nArgs[1] = method;

        if (args.length > 0) {
            System.arraycopy(args, 0, nArgs, 2, args.length);
        }

        return invokeMethod("callPCMethod", nArgs);
    }

    private void syncCreateController(String content, JSONObject option, JSONObject data) {//创建
        anchorEntry.start("controller_create");

        try {
            // The generated code is loaded under the alias, or "unknown" when the alias is empty.
            jsEngine.loadJSCode(
                    jsEngine.generateCreatePCCode(getHostId(), content, option),
                    TextUtils.isEmpty(alias) ? "unknown" : alias
            );
        } catch (Exception e) {
            handleException(e, option);
        }

        // Runs even when loading failed, and injects an empty object when data is null.
        syncCallControllerMethod("injectNativeData", data != null ? data : new JSONObject());

        anchorEntry.end("controller_create");
    }

    private void createController(final String content, final JSONObject option, final JSONObject data) {
        // The anchor is marked as prepared on the calling thread and then started and ended on the
        // JS thread.
        anchorEntry.prepare("controller_create");
        if (inJSThread()) {
            syncCreateController(content, option, data);
        } else {
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    syncCreateController(content, option, data);
                }
            });
        }
    }

    private void syncDestroyController() {
        anchorEntry.start("controller_destroy");
        invokeMethod("destroyPC", getHostId());
        anchorEntry.end("controller_destroy");
    }

    private void destroyController() {
        anchorEntry.prepare("controller_destroy");
        if (inJSThread()) {
            syncDestroyController();
        } else {
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    syncDestroyController();
                }
            });
        }
    }

    protected boolean inJSThread() {
        return Looper.myLooper() == jsEngine.getJSLooper();
    }

    protected boolean inMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Off the JS thread this queues itself and returns an empty Value; the queued nested call then
     * runs on the JS thread and takes the direct path, so its anchor timing sits inside the outer
     * start and end.
     */
    private Value invokeMethod(final String method, final Object... args) {
        String anchorName = anchorEntry.wrapInvokeMethodProcess(method, args);
        anchorEntry.prepare(anchorName);
        if (!inJSThread()) {//不在js线程发送消息给js线程执行native方法。
            postOnJSThread(new Runnable() {
                @Override
                public void run() {
                    anchorEntry.start(anchorName);
                    invokeMethod(method, args);
                    anchorEntry.end(anchorName);
                }
            });
            return new Value();
        }

        //save host
        PCSHostManager.currentHost = new WeakReference<>(this);// 开始执行
        anchorEntry.start(anchorName);
        Value value = new Value();
        try {
            value = jsEngine.invokeMethod(method, args);
        } catch (Exception e) {
            handleException(e, method, args);
        } finally {
            anchorEntry.end(anchorName);//  结束执行
        }
        // clear host
        PCSHostManager.currentHost.clear();

        return value;

    }

    /**
     * Builds a new controller from new content with the same option and data; the content field is
     * not replaced, so getJSContent still returns the first content.
     */
    public void reCreate(String content) {
        createController(content, option, data);
    }

    public String getJSContent() {
        return content;
    }

}
