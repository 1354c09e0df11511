/*
 * Opens a SharedPreferences file by name in private mode through the context from
 * PipiApp.getContext(), so callers need no Context of their own.
 */
package cn.brimelor.mobile.pipiplayer.provider;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.PipiApp;

public class DrareVelSharedPreferencesProvider {

    public static SharedPreferences getSharedPreferences(String sharedName) {
        return PipiApp.getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    }

}
