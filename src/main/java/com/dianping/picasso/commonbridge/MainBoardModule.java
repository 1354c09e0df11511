/*
 * Exposes a script bridge call, get, that looks up each requested key in the MainBoard singleton
 * and returns one JSON object mapping every key to its stored value.
 */
package com.dianping.picasso.commonbridge;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.mainboard.MainBoard;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;

@PCSBModule(name = "mainBoard")
public class MainBoardModule {

    @PCSBMethod
    public Value get(PCSHost host, KeysArgument keys, PCSCallback callback) {
        JSONBuilder jsonBuilder = new JSONBuilder();
        // A null or empty key array is not an error: the callback still gets an empty object, and
        // the same content is also returned as a Value.
        if (keys.keys != null && keys.keys.length > 0) {
            for (String key : keys.keys) {
                Object value = MainBoard.getInstance().getData(key);
                jsonBuilder.put(key, value);
            }
        }
        callback.sendSuccess(jsonBuilder.toJSONObject());
        return new Value(jsonBuilder.toJSONObject());
    }

    @PCSModel
    public static class KeysArgument {
        public String[] keys;
    }
}
