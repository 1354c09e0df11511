// Stand-in for the common utils' network helper (com.sankuai.common.utils.MTUtils): the active
// network's type, or 0 when there is none.
package com.sankuai.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MTUtils {

    /** ConnectivityManager.TYPE_* + 1 of the connected network; 0 when offline. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() + 1;
    }
}
