/*
 * Declares a callback that applies a bound value to a view, given a unit translator, options and
 * the owning host.
 */
package com.dianping.ppbind;

import android.view.View;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.dianping.picassocontroller.vc.PCSHost;

import java.util.Map;

public interface IPicassoViewUpdater {

    void update(View view, Object args,
                PlatformManager.IDeviceResolutionTranslator resolutionTranslator, Map<String, Object> options ,PCSHost host);
}
