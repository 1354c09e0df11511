/*
 * Forwards connectivity broadcasts to a Handler. When a broadcast arrives and the network is
 * reported connected, it posts message 1004 with arg1 0 and arg2 1; broadcasts received while
 * disconnected do nothing.
 */
package com.dianping.sharkpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dianping.nvnetwork.util.NetworkInfoHelper;

class NetworkChangeReceiver extends BroadcastReceiver {
    private Handler mHandler;

    NetworkChangeReceiver(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            // replace any pending network message with a fresh one
            mHandler.removeMessages(1004);
            mHandler.sendMessage(mHandler.obtainMessage(1004, 0, 1));
        }
    }
}
