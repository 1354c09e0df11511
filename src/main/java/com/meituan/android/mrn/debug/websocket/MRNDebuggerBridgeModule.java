/*
 * Native module that JavaScript calls, under the name returned below, to report bridge traffic to
 * the debug tooling. Both methods do nothing when Environments reports an online build.
 * Native-call entries are reduced to module ID, method ID and timestamp and recorded through
 * MRTUtil. Batches of JS function calls are put on WebsocketMessage's static queue as they arrive.
 */
package com.meituan.android.mrn.debug.websocket;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.websocket.message.MRTUtil;
import com.meituan.android.mrn.debug.websocket.model.WebsocketMessage;
import com.sankuai.common.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class MRNDebuggerBridgeModule extends ReactContextBaseJavaModule {

    public MRNDebuggerBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so changing it breaks the JS side.
        return "MRNDebuggerBridge";
    }

    @ReactMethod
    public void logNativeCalls(String instanceID, ReadableArray messages) {
        Context context = getReactApplicationContext();
        if (!Environments.isOnline(context)) {
            // Timing is recorded only while the debugger panel flag is set in storage, which also
            // stays false until that storage has been initialised.
            if (MRNDebuggerPanelManager.isRNDebuggerEnabled() && messages != null && messages.size() >0) {
                List calls = messages.toArrayList();
                for (Object message : calls) {
                    if (message == null) {
                        continue;
                    }
                    Gson gson = new Gson();
                    // Each entry is turned into JSON and read back as a string map. Bridge numbers
                    // arrive as doubles, so a value like 3 is read as "3.0".
                    HashMap<String, String> method = gson.fromJson(gson.toJson(message), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    // The string is parsed as a double with -1 as the fallback, then truncated, so
                    // "3.0" gives module ID 3.
                    int moduleID = (int) NumberUtils.parseDouble(method.get("moduleID"), -1);
                    int methodID = (int) NumberUtils.parseDouble(method.get("methodID"), -1);
                    long timestamp = (long) NumberUtils.parseDouble(method.get("timestamp"), -1);
                    MRTUtil.appendCallStartTime(moduleID, methodID, timestamp);
                }
            }
        }
    }


    /**
     * js调用
     * @param messages messages
     */
    @ReactMethod
    public void logJSFunctionCallInfos(ReadableArray messages) {
        Context context = getReactApplicationContext();
        if (!Environments.isOnline(context)) {
            if (messages != null && messages.size() > 0) {
                // The whole array is queued as one element; no entry is unpacked here.
                WebsocketMessage.blockingQueue.add(messages);
            }
        }
    }

}
