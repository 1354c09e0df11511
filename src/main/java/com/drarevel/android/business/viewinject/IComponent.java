package com.drarevel.android.business.viewinject;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

/**
 * 可挂载(Attach)在View上的业务组件
 */
public interface IComponent {

    /**
     * 设置参数, 一般涉及到跳转的数据传递, 可通过key-value的方式包装起来, 传递给组件
     * @param bundle 通过参数传递进来
     */
    void setParam(Bundle bundle);

    /**
     * 继承至当前的生命周期
     * @param provider 生命周期
     */
    void bindLifeCycleProvider(LifeCycleProvider provider);

    /**
     * 用来设置header, 可能会忽略
     * @param headerView 头部的View
     * @return true 为处理成功, false为处理失败
     */
    boolean setHeaderView(View headerView);

    /**
     * 用来设置footer, 可能会忽略
     * @param footerView 尾部的View
     * @return true 为处理成功, false为处理失败
     */
    boolean setFooterView(View footerView);

    /**
     * 创建ContentView
     * @param context context
     * @param container 容器
     * @return 需要填充到容器里面的View, 不能为null
     */
    View createContentView(Context context, ViewGroup container);

    /**
     * 加载数据
     * @param ignoreCache true, 不使用缓存数据
     * @return 开始加载数据
     */
    Observable<?> loadData(boolean ignoreCache);

    /**
     * 传递从组件传递出来的数据
     * @return 发射由组件传递过来的事件
     */
    Observable<Bundle> getOutDataEvents();
}
