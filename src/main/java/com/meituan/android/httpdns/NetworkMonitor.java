/*
 * Classifies the device's current connection into a NetState. A missing context or
 * ConnectivityManager, an exception during the lookup, or no active network all give NET_UNKNOWN;
 * otherwise the active network's type and subtype decide.
 */
package com.meituan.android.httpdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkMonitor {
    
    public static NetState getCurrentNetworkState(Context context) {
        if (context == null) {
            return NetState.NET_UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetState.NET_UNKNOWN;
        }

        NetworkInfo info = null;
        // Any exception from the lookup is swallowed and treated like having no active network.
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }

        if (null == info) {
            return NetState.NET_UNKNOWN;
        }

        return getNetState(info);
    }

    private static NetState getNetState(NetworkInfo info) {
        NetState state = NetState.NET_UNKNOWN;
        // A network that is neither connected nor connecting stays NET_UNKNOWN, as do types other
        // than mobile and Wi-Fi.
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:// 手机网络
                    // Subtypes are grouped by generation: CDMA, EDGE, GPRS, 1xRTT and iDEN count
                    // as 2G; UMTS, EVDO, HSPA variants and eHRPD as 3G; only LTE as 4G; any other
                    // subtype is unknown.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            state = NetState.NET_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            state = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            state = NetState.NET_4G;
                            break;
                        default:
                            state = NetState.NET_UNKNOWN;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    state = NetState.NET_WIFI;
                    break;
                default:
                    break;
            }
        }
        return state;
    }

    /**
     * NET_UNKNOWN is also the fallback for every unrecognised or absent connection.
     */
    public enum NetState {
        NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

}
