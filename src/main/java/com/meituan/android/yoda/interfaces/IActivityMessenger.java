/*
 * Declares hooks for setting a background, given as WHITE or GRAY, and country codes from JSON or
 * keys.
 */
package com.meituan.android.yoda.interfaces;

import org.json.JSONObject;

public interface IActivityMessenger {
    int WHITE = 0;
    int GRAY = 1;

    void setBackground(int background);
    void setCountryCode(JSONObject jsonObject);
    void setCountryCode(String[] keys);
}
