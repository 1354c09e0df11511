// Stand-in for the channel reader (com.meituan.android.walle): reads the channel written into
// the APK's signing block; an app run without such an APK has none (null).
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
