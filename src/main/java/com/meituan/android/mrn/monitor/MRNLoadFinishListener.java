/*
 * Callback reporting when a component finishes loading, with its ReactInstanceManager.
 */
package com.meituan.android.mrn.monitor;

import com.facebook.react.ReactInstanceManager;

//组件加载完成时回调加载完成时间
public interface MRNLoadFinishListener {
    void onComponentLoadFinishTime(ReactInstanceManager instanceManager, long loadFinishTime);
}
