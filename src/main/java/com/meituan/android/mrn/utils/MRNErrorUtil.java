/*
 * Shows error UI on the current MRN scene, found via MRNUtils.getCurrentScene, always switching to
 * the UI thread first. showErrorView delegates to the scene, while showErrorDialog overlays a
 * CircleErrorView on the parent of the scene's React root view.
 */
package com.meituan.android.mrn.utils;

import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.PixelUtil;
import com.meituan.android.mrn.container.IMRNScene;
import com.meituan.android.mrn.debug.CircleErrorView;
import com.meituan.android.mrn.monitor.MRNLogan;

public class MRNErrorUtil {
    private MRNErrorUtil() {
    }

    public static void showErrorView() {
        // This try only covers posting the task; an exception thrown later inside run is not
        // caught here.
        try {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IMRNScene mrnScene = MRNUtils.getCurrentScene();
                    if (mrnScene != null) {
                        mrnScene.showErrorView();
                    }
                }
            });
        } catch (Throwable t) {
            MRNLogan.babel("mrn_showErrorView_error", t);
        }
    }

    public static void showErrorDialog() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Here the try sits inside run, so failures while building or adding the view are
                // caught on the UI thread and reported to MRNLogan.
                try {
                    IMRNScene mrnScene = MRNUtils.getCurrentScene();
                    if (mrnScene == null) {
                        return;
                    }
                    ReactRootView reactRootView = mrnScene.getReactRootView();
                    if (reactRootView != null) {
                        // The overlay is added only when the root view has a ViewGroup parent. It
                        // is pinned at x 0 and 100 dp from the top, converted to pixels, and each
                        // call adds another view.
                        if (reactRootView.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) reactRootView.getParent();
                            CircleErrorView circleErrorView = new CircleErrorView(reactRootView.getContext());
                            circleErrorView.setX(0);
                            circleErrorView.setY(PixelUtil.toPixelFromDIP(100));
                            parent.addView(circleErrorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                } catch (Throwable t) {
                    MRNLogan.babel("mrn_showErrorDialog_error", t);
                }
            }
        });
    }
}
