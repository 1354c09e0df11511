/*
 * Provider contract for sharing: callers send one ShareModel to one int channel, or several models
 * keyed by int in a SparseArray, and can query channel sets and a mini-program id.
 */
package com.drarevel.android.service.share;

import android.app.Activity;
import android.util.SparseArray;

import com.drarevel.android.serviceloader.IProvider;

import java.util.Set;

public interface IShareBridge extends IProvider {

    /**
     * 执行分享操作
     *
     * @param shareModel 分享信息
     */
    void share(Activity activity, int channel, ShareModel shareModel);

    void share(Activity activity, SparseArray<ShareModel> channelModels);

    Set<Integer> getHostAppChannelSet();

    Set<Integer> getHostAppImageChannelSet();

    String getMiniProgramId();
}
