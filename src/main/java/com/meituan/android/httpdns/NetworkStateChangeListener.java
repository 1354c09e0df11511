/*
 * Package-private callback that receives the new NetState after a network change.
 */
package com.meituan.android.httpdns;

interface NetworkStateChangeListener {
    void onNetworkChanged(NetworkMonitor.NetState state);
}
