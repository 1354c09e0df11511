/*
 * Holds the latest network type reported by ReportFragment and pushes it to listeners.
 * onNetworkChanged stores the type and then calls deliverToReceivers, which reaches each listener
 * through deliver.
 */
package com.drarevel.android.videoplayer.cl;

import com.drarevel.android.videoplayer.Transceiver;

public final class NetTransceiver extends Transceiver<NetTransceiver.Listener>
{
    public static final int NET_UNKNOWN = 0;
    public static final int NET_NONE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_345G = 3;

    public interface Listener
    {
        void onNetWorkChanged(int networkType);
    }

    /**
     * Stays NET_UNKNOWN until ReportFragment registers for connectivity broadcasts and reports a
     * first type.
     */
    private int mNetType = NET_UNKNOWN;

    NetTransceiver()
    {
    }

    void onNetworkChanged(int type)
    {
        mNetType = type;
        deliverToReceivers();
    }

    @Override
    protected void deliver(Listener listener)
    {
        listener.onNetWorkChanged(mNetType);
    }

    public int getNetWorkType()
    {
        return mNetType;
    }

}
