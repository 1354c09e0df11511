/*
 * Helpers that start and stop the metrics library's custom FPS sampling for an MRN instance, plus
 * a check that the library has been initialized. Both FPS helpers name the sample from the bundle
 * name, bundle version and module name, so a stop matches its start only while those three values
 * stay unchanged.
 */
package com.meituan.android.mrn.monitor.metrics;

import android.app.Application;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.sampler.MetricSampleManager;

public class MetricsUtil {

    /**
     * 开启 MRN fps 检测
     */
    public static void startReportFPS(MRNInstance instance) {

        if (!isMetricsInit()) {
            return;
        }

        try {
            if (instance != null && instance.currentModuleName != null
                    && instance.getReactInstanceManager() != null
                    && instance.getReactInstanceManager().getCurrentReactContext() != null) {
                MRNBundle bundle = instance.bundle;
                if (bundle == null) {
                    return;
                }
                // For bundle "shop", version "1.2" and module "Home" the sample name is
                // "shop_1.2_Home".
                String originName = String.format("%s_%s_%s", bundle.name, bundle.version, instance.currentModuleName);
                MetricSampleManager.getInstance().startCustomFPS(originName);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 关闭 MRN fps 检测记录
     */
    public static void stopReportFPS(MRNInstance instance) {

        if (!isMetricsInit()) {
            return;
        }

        try {
            // Unlike starting, stopping needs no live React context, so sampling can still be
            // stopped after that context is gone.
            if (instance != null && instance.currentModuleName != null && instance.bundle != null) {
                String originName = String.format("%s_%s_%s", instance.bundle.name, instance.bundle.version, instance.currentModuleName);
                MetricSampleManager.getInstance().stopCustomFPS(originName);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Metrics 是否初始化
     */
    static boolean isMetricsInit() {
        // A null context or one that is not an Application fails the instanceof test, so metrics
        // then count as uninitialized.
        return (Metrics.getInstance().getContext()) instanceof Application;
    }
}
