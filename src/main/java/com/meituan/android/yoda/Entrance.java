/*
 * Package-level setup and teardown for Yoda. initContext initializes Utils and NetworkHelper and
 * keeps the application context. The register methods hand launch and UI configs to
 * LaunchConfigEntrance and UIConfigEntrance. recycle removes both registrations and clears
 * fragment, statistics, behavior-recorder, global and country-code state.
 */
package com.meituan.android.yoda;

import android.content.Context;

import com.meituan.android.yoda.config.launch.ILaunchConfig;
import com.meituan.android.yoda.config.launch.LaunchConfigEntrance;
import com.meituan.android.yoda.config.ui.IBusinessUIConfig;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.model.CountryCodeModel;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.util.FragmentManager;
import com.meituan.android.yoda.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

final class Entrance {

    /**
     * Set by the first initContext call and never reset here, so a later recycle does not make
     * initContext run its setup again.
     */
    private static AtomicBoolean mInitFlag = new AtomicBoolean(false);

    private static Context mApplicationContext = null;

    static void initContext(Context context) {
        if (!mInitFlag.get()) {
            mInitFlag.compareAndSet(false, true);
            // 初始化Utils
            Utils.init(context);
            // 初始化NetworkHelper
            NetworkHelper.instance().init(context);
            // The application context is kept rather than the passed one, so an Activity passed in
            // is not held by this static field.
            mApplicationContext = context.getApplicationContext();
        }
    }


    // 注册启动配置
    static void registerLaunchConfig(ILaunchConfig config) {
        LaunchConfigEntrance.register(config);
    }


    private static void unregisterLaunchConfig() {
        LaunchConfigEntrance.unregister();
    }

    static void registerBusinessUIConfig(Context context, IBusinessUIConfig config) {
        UIConfigEntrance.registerBusinessUIConfig(context, config);
    }

    private static void unregisterBusinessUIConfig() {
        UIConfigEntrance.unregisterBusinessUIConfig();
    }

    /**
     * Unregisters both configs first, then frees fragment, statistics and recorder state, and only
     * after that clears the global data.
     */
    static void recycle() {
        unregisterBusinessUIConfig();
        unregisterLaunchConfig();
        FragmentManager.singleInstance().recycle();
        StatisticsModel.clearTask();
        Recorder.unbind();
        // 释放全局数据
        Global.removeAll();
        CountryCodeModel.recycle();
    }

}
