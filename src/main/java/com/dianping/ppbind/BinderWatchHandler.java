/*
 * Declares an event handler whose callbacks do nothing. onCreate and onDisable both return false,
 * and the start, pause, resume and exit callbacks are empty, so creating this handler attaches no
 * listener to any view.
 */
package com.dianping.ppbind;

import android.content.Context;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractEventHandler;

import java.util.Map;

public class BinderWatchHandler extends AbstractEventHandler {

    public BinderWatchHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onCreate(String sourceRef, String token) {
        return false;
    }

    @Override
    public boolean onDisable(String sourceRef, String token) {
        return false;
    }

    @Override
    public void onStart(String sourceRef, String token) {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }


    @Override
    protected void onExit(Map<String, Object> args) {

    }
}
