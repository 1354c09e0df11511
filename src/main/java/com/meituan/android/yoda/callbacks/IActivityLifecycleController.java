/*
 * Contract for an activity that holds one lifecycle callback and a set of messengers, which
 * callers register, remove and read back.
 */
package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.interfaces.IActivityLifecycleCallback;
import com.meituan.android.yoda.interfaces.IActivityMessenger;

import java.util.Set;

public interface IActivityLifecycleController {

    void add(IActivityLifecycleCallback callback);

    boolean remove(IActivityLifecycleCallback callback);

    void addMessenger(IActivityMessenger messenger);

    void removeMessenger(IActivityMessenger messenger);

    Set<? extends IActivityMessenger> getMessengers();
}
