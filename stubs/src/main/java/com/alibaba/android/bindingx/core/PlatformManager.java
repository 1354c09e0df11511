// Stand-in for the BindingX library's platform bridge (outside code, no served package): how the
// binder finds views, updates their properties and converts design units to pixels.
package com.alibaba.android.bindingx.core;

import android.view.View;

import java.util.Map;

public class PlatformManager {
    private IViewFinder viewFinder;
    private IViewUpdater viewUpdater;
    private IDeviceResolutionTranslator translator;
    private String hostId;

    public String getHostId() {
        return hostId;
    }

    public IViewFinder getViewFinder() {
        return viewFinder;
    }

    public IViewUpdater getViewUpdater() {
        return viewUpdater;
    }

    public IDeviceResolutionTranslator getResolutionTranslator() {
        return translator;
    }

    public interface IViewFinder {
        View findViewBy(String ref, Object... extension);
    }

    public interface IViewUpdater {
        void synchronouslyUpdateViewOnUIThread(View view, String propertyName, Object propertyValue,
                                               IDeviceResolutionTranslator translator, Map<String, Object> config,
                                               Object... extension);
    }

    public interface IDeviceResolutionTranslator {
        double webToNative(double value, Object... extension);

        double nativeToWeb(double value, Object... extension);
    }

    public static class Builder {
        private final PlatformManager manager = new PlatformManager();

        public Builder withHostId(String hostId) {
            manager.hostId = hostId;
            return this;
        }

        public Builder withViewFinder(IViewFinder finder) {
            manager.viewFinder = finder;
            return this;
        }

        public Builder withViewUpdater(IViewUpdater updater) {
            manager.viewUpdater = updater;
            return this;
        }

        public Builder withDeviceResolutionTranslator(IDeviceResolutionTranslator translator) {
            manager.translator = translator;
            return this;
        }

        public PlatformManager build() {
            return manager;
        }
    }
}
