// Stand-in for the time SDK's SharedPreferencesUtils (com.meituan.android.time.utils): writes an editor's changes.
package com.meituan.android.time.utils;

import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
