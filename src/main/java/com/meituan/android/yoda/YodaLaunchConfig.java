/*
 * Chained builder of launch settings on top of DefaultLaunchConfig. It picks one of three embed
 * modes: 0 with no container, or 1 and 2 bound to a view's id together with a status watcher for
 * Integer events. As an ILaunchConfig, it can be handed to Entrance.registerLaunchConfig.
 */
package com.meituan.android.yoda;

import android.view.View;

import com.meituan.android.yoda.config.launch.ILaunchConfig;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.util.ViewUtil;

/**
 * Yoda启动设置
 *
 */
public final class YodaLaunchConfig extends ILaunchConfig.DefaultLaunchConfig {

    /**
     * Private, so instances come only from newInstance.
     */
    private YodaLaunchConfig() {

    }

    public static YodaLaunchConfig newInstance() {
        return new YodaLaunchConfig();
    }

    /**
     * 设置默认Embed模式
     *
     * @return YodaLaunchConfig
     */
    public YodaLaunchConfig defaultEmbed() {
        // 默认Embed模式
        mEmbedMode = 0;
        // 容器Id为-1
        mContainerId = -1;
        // Resets the watcher too, so switching from partEmbed or allEmbed to defaultEmbed drops
        // any watcher set earlier.
        mStatusWatcher = null;
        return this;
    }

    /**
     * 设置部分Embed模式，在指定容器内展示。
     *
     * @param container     用来装载Yoda Fragment的容器
     * @param statusWatcher 注册状况监听
     * @return YodaLaunchConfig
     */
    public YodaLaunchConfig partEmbed(View container, IEventParamCallback<Integer> statusWatcher) {
        mEmbedMode = 1;
        // 确保容器已经制定了Id
        ViewUtil.ensureViewId(container);
        // Read after ensureViewId, so the stored id is the one the container has after that call.
        mContainerId = container.getId();
        mStatusWatcher = statusWatcher;
        return this;
    }

    /**
     * 设置完全Embed模式，在指定容器内展示
     *
     * @param container     用来装载Yoda Fragment的容器
     * @param statusWatcher 注册状况监听
     * @return YodaLaunchConfig
     */
    public YodaLaunchConfig allEmbed(View container, IEventParamCallback<Integer> statusWatcher) {
        // Differs from partEmbed only in this mode value; the container id and watcher are stored
        // the same way.
        mEmbedMode = 2;
        // 确保容器已经制定了Id
        ViewUtil.ensureViewId(container);
        mContainerId = container.getId();
        mStatusWatcher = statusWatcher;
        return this;
    }

    /**
     * 移除对于注册状态的监听
     */
    public void removeStatusWatcher() {
        // Leaves the embed mode and container id as they are.
        mStatusWatcher = null;
    }
}
