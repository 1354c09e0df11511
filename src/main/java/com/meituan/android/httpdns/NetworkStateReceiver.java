package com.meituan.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络变化, 通知给注册的NetworkStateChangeListener
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private static final List<NetworkStateChangeListener> listeners = new CopyOnWriteArrayList<>();

    static void addListener(NetworkStateChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.NetState state = NetworkMonitor.getCurrentNetworkState(context);
        for (NetworkStateChangeListener listener : listeners) {
            listener.onNetworkChanged(state);
        }
    }
}
