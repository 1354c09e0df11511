package com.meituan.android.yoda.config.launch;

import com.meituan.android.yoda.interfaces.IEventParamCallback;

/**
 * How the verification pages are shown: in their own screen (0), in part of a host container (1)
 * or filling it (2), with a watcher of the verification status.
 */
public interface ILaunchConfig {
    int embedMode();

    int containerId();

    IEventParamCallback<Integer> statusWatcher();

    class DefaultLaunchConfig implements ILaunchConfig {
        protected int mEmbedMode = 0;
        protected int mContainerId = -1;
        protected IEventParamCallback<Integer> mStatusWatcher;

        @Override
        public int embedMode() {
            return mEmbedMode;
        }

        @Override
        public int containerId() {
            return mContainerId;
        }

        @Override
        public IEventParamCallback<Integer> statusWatcher() {
            return mStatusWatcher;
        }
    }
}
