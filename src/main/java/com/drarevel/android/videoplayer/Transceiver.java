/*
 * Keeps an ordered list of receivers for one event type. Subclasses send an event either with
 * their own loop or by overriding deliver and calling deliverToReceivers.
 */
package com.drarevel.android.videoplayer;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class Transceiver<T> {

    /**
     * 监听列表
     */
    protected final List<T> receivers = new ArrayList<>();

    /**
     * 添加监听者
     */
    public boolean addReceiver(T receiver) {
        // Rejects null and any receiver equal to one already listed, so each receiver is called at
        // most once per event.
        if (receiver == null || receivers.contains(receiver)) return false;
        else return receivers.add(receiver);
    }

    /**
     * 移除监听者
     */
    public boolean removeReceiver(T receiver) {
        return receivers.remove(receiver);
    }

    public boolean isReceived() {
        return receivers.size() > 0;
    }

    /**
     * 调用
     */
    protected void deliver(@NonNull T receiver) {
        throw new IllegalStateException("使用deliverToReceivers 方法必需复写该方法");
    }

    protected final void deliverToReceivers() {
        for (T receiver : receivers) {
            deliver(receiver);
        }
    }

}
