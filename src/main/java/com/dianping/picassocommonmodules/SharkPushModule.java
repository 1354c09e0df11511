/*
 * Bridge module that lets script code subscribe to SharkPush commands. start registers a push
 * callback for one command, forwards each matching message to the script through sendNext and
 * returns the request id; stop unregisters by that id. isReady reports whether SharkPush is ready
 * and starts its initialisation if not. When the host context is a lifecycle owner, the
 * registration is also removed when that owner is destroyed.
 */
package com.dianping.picassocommonmodules;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.Log;

import com.dianping.jscore.Value;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PCSHostWrapper;
import com.dianping.sharkpush.SharkPush;
import com.dianping.sharkpush.SharkPushRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;

@PCSBModule(name = "sharkPush")
public class SharkPushModule {

    private static final String TAG = "SharkPushModule";

    @PCSBMethod(name = "start")
    public int start(final PCSHost host, final CommandArgument arg, final PCSCallback callback) {
        try {
            // The returned id is what the script passes back to stop.
            final int requestId = SharkPush.registerPush(arg.cmd, new SharkPushRequest.PushCallback() {
                @Override
                public void onReceive(String s, byte[] data) {
                    Log.e(TAG, "shark push receive message from command:" + s);
                    // Messages for other commands are ignored; the payload bytes are decoded as
                    // UTF-8 and sent as {"data": text}.
                    if (arg.cmd.equals(s)) {
                        String message = new String(data, Charset.forName("UTF-8"));
                        JSONObject object = new JSONBuilder().put("data", message).toJSONObject();
                        callback.sendNext(object);
                    }
                }

                @Override
                public void onError(String s, int i, String s1) {
                    // Errors reach the script through sendFail with the message under errMsg and
                    // the numeric code under errCode.
                    Log.e(TAG, "shark push command:" + s + " throws error code:" + i + "  errorMsg:" + s1);
                    JSONObject object = new JSONBuilder()
                                            .put("errMsg", s1)
                                            .put("errCode", i)
                                            .toJSONObject();
                    callback.sendFail(object);
                }
            });
            Context context = host.getContext();
            // Only lifecycle-owner contexts get automatic unregistration on ON_DESTROY; otherwise
            // only stop removes the registration from this module.
            if (context instanceof LifecycleOwner) {
                LifecycleOwner owner = (LifecycleOwner) context;
                owner.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    void onDestroy() {
                        SharkPush.unRegisterPush(requestId);
                    }
                });
            }

            return requestId;
        } catch (Exception e) {
            // On any exception the exception message is sent under errCode through sendFail, and 0
            // is returned instead of a request id.
            JSONObject object = new JSONBuilder()
                    .put("errCode", e.getLocalizedMessage())
                    .toJSONObject();
            callback.sendFail(object);
        }
        return 0;
    }

    @PCSBMethod(name = "stop")
    public void stop(final PCSHost host, final RequestIdArgument argument, final PCSCallback callback) {
        // The reply is success with no payload once unRegisterPush returns.
        SharkPush.unRegisterPush(argument.requestId);
        callback.sendSuccess(null);
    }

    @PCSBMethod(name = "isReady")
    public void isReady(final PCSHost host, Value value, final PCSCallback callback) {
        // Only PCSHostWrapper hosts get a reply; others are ignored.
        if (host instanceof PCSHostWrapper) {
            PCSHostWrapper wrapper = (PCSHostWrapper)host;
            wrapper.postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (SharkPush.isSharkPushReady()) {
                        callback.sendSuccess(null);
                    } else {
                        // When not ready, initialisation is started and the script gets a failure
                        // with errMsg on this call.
                        SharkPush.init();
                        JSONObject object = new JSONBuilder().put("errMsg", "SharkPush is not ready yet").toJSONObject();
                        callback.sendFail(object);
                    }
                }
            });
        }
    }

    /**
     * Argument models: requestId for stop, cmd for start.
     */
    @PCSModel
    public static class RequestIdArgument {
        public int requestId;
    }

    @PCSModel
    public static class CommandArgument {
        public String cmd;
    }
}
