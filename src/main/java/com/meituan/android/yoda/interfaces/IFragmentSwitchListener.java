/*
 * Declares callbacks reporting a switch to a fragment or a list, each given a tag, type and
 * Bundle, beside YodaResponseListener's responses.
 */
package com.meituan.android.yoda.interfaces;

import android.os.Bundle;

import com.meituan.android.yoda.YodaResponseListener;

/**
 * Fragment切换时的回调
 */
public interface IFragmentSwitchListener extends YodaResponseListener {
    void onFragmentSwitch(String currentTag, int currentType, Bundle data);
    void onListSwitch(String currentTag, int currentType, Bundle data);
}
