// Stand-in for the shared helpers (com.sankuai.common.utils.Utils): a message as a short toast.
package com.sankuai.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class Utils {
    private Utils() {
    }

    public static void msgShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
