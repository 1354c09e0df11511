package com.drarevel.android.business.viewinject;

import com.drarevel.android.data.sync.SyncData;

import rx.Observable;

/**
 * 点赞的基本接口
 */
public interface IApprove<D> {

    /**
     * DataSync的provider的扩展接口, 定义了获取Provider的方式
     * @param <S> approve sync data
     */
    public interface SyncProvide<S extends SyncData> extends IApprove.Provider {

        /**
         * 构建刷新列表时的SyncData的绑定过程
         * @return Transformer
         */
        Observable.Transformer<S, Boolean> buildApproveSyncTransformer();

        /**
         * 获取点赞的SyncData对象的类型
         * @return 类型, 如果返回null, 代表不支持
         */
        Class<S> getApproveSyncClass();
    }

    /**
     * 业务提供的Provider接口
     */
    public interface Provider {

        /**
         * 构建点赞发送请求的过程
         * @param isApprove 是否点赞, 用来判断是取消点赞还是点赞操作
         * @return boolean, 服务器处理后的返回结果
         */
        Observable<Boolean> buildApproveRequest(boolean isApprove);

        /**
         * 绑定生命周期, 用于取消操作
         * @param <T> 泛型通用
         * @return 取消操作
         */
        <T> Observable.Transformer<T, T> bindUntil();
    }

    /**
     * 告知业务方是否点击了点赞的接口
     */
    public interface ApproveListener {

        /**
         * 是否点击了点赞
         * @param isApproved true代表点赞了, false代表取消了点赞
         */
        void onApproveClicked(boolean isApproved);
    }

    //region data
    /**
     * 设置数据
     * @param data 点赞控件依赖的数据
     */
    void setData(D data);
    //endregion

    //region Provider
    /**
     * 设置provider，能为其提供绑定生命周期和加载数据的能力
     * @param provider 加载业务的Provider, 理论上来说, 此Provider内部实现配置依赖的数据集合
     */
    void setApproveProvider(Provider provider);

    /**
     * 设置provider，能为其提供绑定生命周期和加载数据的能力，以及Sync数据的加载能力
     * @param provider 加载业务的Provider, 理论上来说, 此Provider内部实现配置依赖的数据集合
     */
    <S extends SyncData> void setSyncApproveProvider(SyncProvide<S> provider);


    /**
     * 获取provider
     * @return 返回已设置过的provider
     */
    <T extends Provider> T getApproveProvider();

    /**
     * 设置点赞控件的可见性
     * @param visibility 是否可以显示, @see View#setVisibility(int)
     */
    void setVisibility(int visibility);
    //endregion


    /**
     * 设置点赞时的监听事件
     * @param listener 监听器
     */
    void setApproveListener(ApproveListener listener);
}
