// Stand-in for the shared UI helpers' dialogs (com.sankuai.common.utils.DialogUtils): short toasts.
package com.sankuai.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
