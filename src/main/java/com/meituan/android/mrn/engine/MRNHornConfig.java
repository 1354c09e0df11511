/*
 * Holds three process-wide settings fed by the Horn key "mrn_fakeapp": the fake-app flag, the
 * logger flag and a create interval defaulting to 60000. init must run with a Context so the
 * callback is registered. Each callback first restores the defaults, then overwrites them from the
 * JSON payload parsed by Gson into Config. init also registers the FsRenderTimeMonitor Horn hook.
 * Until a callback arrives, the getters return the defaults.
 */
package com.meituan.android.mrn.engine;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.monitor.FsRenderTimeMonitor;
import com.meituan.android.mrn.monitor.MRNLogan;

public class MRNHornConfig {
    private static boolean useFakeApp = true;
    private static boolean useLogger = false;
    private static final int TIMEMILIS_BETWEEN_CREATE = 60000;
    private static int createBetweenTime = TIMEMILIS_BETWEEN_CREATE;

    private static Gson gson = new Gson();

    /**
     * Gson fills these fields by matching JSON keys fakeapp, uselogger and createBetweenTime. Keys
     * that are missing keep Java's defaults, so {"uselogger":true} gives useFakeApp false,
     * useLogger true and createBetweenTime 0.
     */
    private static class Config {
        private boolean fakeapp;
        private boolean uselogger;
        private int createBetweenTime;

        public boolean useFakeApp() {
            return fakeapp;
        }

        public boolean useLogger() {
            return uselogger;
        }

        public int getCreateBetweenTime() {
            return createBetweenTime;
        }
    }


    private MRNHornConfig() {

    }

    public static void init(Context context) {
        Horn.init(context);
        Horn.register("mrn_fakeapp", new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // The reset runs on every change, so when b is false or the payload is empty, the
                // values go back to true, false and 60000 instead of keeping the previous
                // payload's values.
                useFakeApp = true;
                useLogger = false;
                createBetweenTime = TIMEMILIS_BETWEEN_CREATE;

                if (b) {
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            MRNLogan.i("MRNLogan", "mrn_fakeapp_hornresult:" + s);
                            Config config = gson.fromJson(s, Config.class);
                            if (config != null) {
                                useFakeApp = config.useFakeApp();
                                useLogger = config.useLogger();
                                createBetweenTime = config.getCreateBetweenTime();
                            }

                        } catch (Throwable throwable) {
                            // fromJson throws before any assignment, so a malformed payload leaves
                            // the defaults set above.
                            MRNLogan.babel("mrn.horn.mrn_fakeapp", throwable);
                        }
                    }
                }
            }
        });

        FsRenderTimeMonitor.fsTimeHornRegist();
    }

    public static boolean useFakeApp() {
        return useFakeApp;
    }

    public static boolean useLogger() {
        return useLogger;
    }

    public static int getCreateBetweenTime() {
        return createBetweenTime;
    }
}
