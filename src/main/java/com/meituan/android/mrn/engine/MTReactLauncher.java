/*
 * Creates and starts an MRNLauncher for the application. launch and the createMRNLauncher variants
 * chain an app provider and an MRNLogger onto a new instance. initMRNLauncher serializes callers,
 * skips work once MRNLauncher reports it was created, and after a successful launch loads the
 * downgrade config.
 */
package com.meituan.android.mrn.engine;

import android.app.Application;
import android.content.Context;

import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.CityProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.downgrade.MRNDownGradeConfig;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.utils.MRNLogger;
import com.meituan.android.mrn.utils.UIThreadUtil;

public final class MTReactLauncher {

    /**
     * @param appProvider 注意 必须传进来
     */
    public static final void launch(Application application, IAppProvider appProvider) {
        MRNLauncher.createInstance(application).setAppProvider(appProvider).setLogger(new MRNLogger()).launch();
    }

    public static final MRNLauncher createMRNLauncher(Application application, IAppProvider appProvider) {
        return MRNLauncher.createInstance(application).setAppProvider(appProvider).setLogger(new MRNLogger());
    }

    /**
     * Same chain as the two-argument form, but no app provider is set.
     */
    public static final MRNLauncher createMRNLauncher(Application application) {
        return MRNLauncher.createInstance(application).setLogger(new MRNLogger());
    }

    public static void init(Application context) {
        initMRNLauncher(context);
    }

    public static void initMRNLauncherAsync(final Context context) {
        if (context == null) return;

        // On the UI thread, initialization runs on a new background thread; on any other thread it
        // runs inline.
        if (UIThreadUtil.isOnUiThread()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initMRNLauncher(context.getApplicationContext());
                }
            }).start();
        } else {
            initMRNLauncher(context.getApplicationContext());
        }
    }

    /**
     * Because the method is synchronized, concurrent callers run one at a time, so a later caller
     * reaches the isCreateInit check only after an earlier call has finished.
     */
    public synchronized static void initMRNLauncher(final Context context) {
        System.out.println("initMRNLauncher");
        // Logging happens before the null and created checks, so every call is logged, including
        // ones that return early.
        MRNLogan.i("MRNLauncher", "initMRNLauncher");

        if (context == null) return;
        if (MRNLauncher.isCreateInit()) return;

        MRNLauncher launcher = MRNLauncher.createInstance(context);

        // The downgrade config is set up only when launch returns true.
        if(launcher.setLogger(new MRNLogger()).launch()) {
            MRNDownGradeConfig.init(context);
            // Channel and city ID are read through these callbacks when the config asks for them,
            // not captured at this point.
            MRNDownGradeConfig.obtainConfig(context,new MRNDownGradeConfig.ConfigsParms() {
                @Override
                public String obtainChannel() {
                    return AppProvider.instance().getChannel();
                }

                @Override
                public String obtainCityId() {
                    return String.valueOf(CityProvider.instance(context).getSelectedCityID());
                }
            });
        }
    }
}
