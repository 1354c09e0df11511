package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.log.IReactPage;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

/**
 * Contract a container page implements to load a React Native bundle and supply its packages, back
 * handler and state views.
 */
public interface IMRNScene extends IReactPage {

    /**
     * @return 当前业务加载的jsbundle文件全名，
     * 形如： panda_index.android.bundle
     */
    String getJSBundleName();

    /**
     * @return 当前业务加载的jsbundle包中包含的主模块组件名称，
     * 形如： MReactNative
     */
    String getMainComponentName();

    /**
     * Optional launch properties for the React application.
     */
    Bundle getLaunchOptions();

    /**
     * @return 当前业务实现的所有ReactPackages
     */
    List<ReactPackage> getRegistPackages();

    /**
     * @return 当前业务实现的定制的 DefaultHardwareBackBtnHandler
     */
    DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler();

    /**
     * 当前业务如果在Page Activity/Fragment 中收到background消息后,
     * 本方法负责决定，是否需要执行unmountReactApplication 操作
     */
    boolean unmountReactApplicationWhenHidden();

    /**
     * 当前业务如果在Page Activity/Fragment 中收到background消息后,
     * 本方法负责决定，延时unmountReactApplication 操作的间隔。
     */
    long unmountReactApplicationDelayMillisWhenHidden();

    /**
     * Each of the methods below is supplied by the implementing page and read by its container.
     */
    boolean renderApplicationImmediately();

    ReactRootView getReactRootView();
    View getProgressView();
    View getErrorView();

    /*
     * 状态管理
     */
    void showLoadingView();
    void showErrorView();
    void showRootView();
}
