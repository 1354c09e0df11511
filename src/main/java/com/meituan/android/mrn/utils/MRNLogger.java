/*
 * Implements the React logger interface, but every callback except page render time has an empty
 * body. A page's render cost is sent twice: once to MRNDashboard and once through
 * MRNMetricsReporter under the aggregation metric key. getInstance hands out one shared instance.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.log.ILogger;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.android.mrn.monitor.metrics.MRNMetricsReporter;

/**
 * Report MRN management data.
 */
public class MRNLogger implements ILogger {

    private static final String TAG_RN = "reactnative";
    private static final String TAG_RN_UPDATE = "rn_update";
    private static final String TAG_RN_CV = "rn_cv";
    private static final String TAG_RN_FPS = "rn_fps";

    //react page首屏时间
    private static final String REACT_PAGE_RENDER_COST_TIME = "custom.aggregation.MRNReactPageRenderCostTime";

    /**
     * Created on the first getInstance call; volatile so a reference published under the class
     * lock is visible to other threads.
     */
    private static volatile MRNLogger sInstance;

    public static synchronized MRNLogger getInstance() {
        if (sInstance == null) {
            sInstance = new MRNLogger();
        }

        return sInstance;
    }

    @Override
    public void logBundleLoaded(String bundleName, String bundleVersion) { }

    @Override
    public void logBundleDownloadStarting(String bundleName, String bundleVersion, String url) { }

    @Override
    public void logBundleDownloadCompleted(String bundleName, String bundleVersion, String url) { }

    @Override
    public void logBundleDownloadFailed(String bundleName, String bundleVersion, String url, String errorMessage) { }

    @Override
    public void logBundleInstallCompleted(String bundleName, String bundleVersion) { }

    @Override
    public void logBundleInstallFailed(String bundleName, String bundleVersion, String errorMessage) { }

    @Override
    public void logViewCreated(String subBiz, int className, int viewCount) { }

    @Override
    public void logFps(String subBiz, double minFps, double maxFps, double avgFps, double fps) { }

    @Override
    public void logReactContextInitializedCostTime(long duration) { }

    /**
     * Tags the metric with the bundle name as both the page name and the component_name param,
     * then sends the duration as the value. For example, bundle "foo" with 320 ms produces one
     * dashboard record and one metric of 320 for page "foo".
     */
    @Override
    public void logReactPageRenderCostTime(String rootviewBundle, long duration) {
        MRNDashboard.newInstance().sendPageRenderCostTime(rootviewBundle, duration);
        MRNMetricsReporter.getInstance(REACT_PAGE_RENDER_COST_TIME)
                .appendPageName(rootviewBundle)
                .appendParam("component_name", rootviewBundle)
                .send(duration);
    }

}
