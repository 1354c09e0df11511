/*
 * Stand-in for Picasso's JS engine (a native JS runtime on its own thread). No JS engine runs here: it keeps
 * the JS thread and takes the controllers' scripts without running them, and calling into JS gives an empty
 * value. (In src/main/java, not stubs/, because it hands out the app's AnchorEntry.)
 */
package com.dianping.picassocontroller.jse;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picassocontroller.monitor.AnchorEntry;

import org.json.JSONObject;

public class SingletonJSEngine {

    private static volatile SingletonJSEngine instance;

    private final HandlerThread jsThread;
    private final Handler jsHandler;

    private SingletonJSEngine(Context context) {
        PicassoEnvironment.getPicassoEnvironment(context);
        jsThread = new HandlerThread("picasso-js");
        jsThread.start();
        jsHandler = new Handler(jsThread.getLooper());
    }

    public static SingletonJSEngine instance(Context context) {
        if (instance == null) {
            synchronized (SingletonJSEngine.class) {
                if (instance == null) {
                    instance = new SingletonJSEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public Looper getJSLooper() {
        return jsThread.getLooper();
    }

    public Handler getJsHandler() {
        return jsHandler;
    }

    public boolean isInJSThread() {
        return Looper.myLooper() == jsThread.getLooper();
    }

    public AnchorEntry newAnchorHook() {
        return new AnchorEntry();
    }

    /** The script that creates the controller of a host: its id, its option and its content. */
    public String generateCreatePCCode(String hostId, String content, JSONObject option) {
        return "createPC(\"" + hostId + "\", " + (option != null ? option.toString() : "{}") + ");\n" + content;
    }

    /** Takes a script under its name; the stand-in does not run it. */
    public void loadJSCode(String code, String name) {
    }

    /** Calls a global JS function; with no engine there is no JS to answer, so the result is empty. */
    public Value invokeMethod(String method, Object... args) {
        return new Value();
    }
}
