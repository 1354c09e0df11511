package com.dianping.picassocontroller.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dianping.picasso.PicassoEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Live loading for debug builds: once a token is set, the debug web socket reports changed JS files,
 * which are handed on through {@link #liveLoadSignal()}, and log messages are sent back to it.
 */
public class LiveLoadOldClient {

    private static final LiveLoadOldClient INSTANCE = new LiveLoadOldClient();

    private final PublishSubject<JSONObject> signal = PublishSubject.create();

    private String token;

    private final BroadcastReceiver fileChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                signal.onNext(new JSONObject(intent.getStringExtra("fileChange")));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    public static LiveLoadOldClient instance() {
        return INSTANCE;
    }

    public synchronized void setToken(String token) {
        if (this.token == null && PicassoEnvironment.globalContext != null) {
            LocalBroadcastManager.getInstance(PicassoEnvironment.globalContext)
                    .registerReceiver(fileChangeReceiver, new IntentFilter("PicassoJSFileChanged"));
        }
        this.token = token;
        LiveLoadWebSocketClient.getInstance().setToken(token);
    }

    public boolean running() {
        return token != null;
    }

    public void sendMessage(String message, int level) {
        if (running()) {
            LiveLoadWebSocketClient.getInstance().sendLogMsg(message, level);
        }
    }

    public Observable<JSONObject> liveLoadSignal() {
        return signal;
    }
}
