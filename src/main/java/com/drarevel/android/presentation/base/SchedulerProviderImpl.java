/*
 * Supplies RxJava schedulers through one shared instance: background work runs on the IO scheduler
 * and UI work on the Android main thread.
 */
package com.drarevel.android.presentation.base;

import com.drarevel.android.domain.base.providers.SchedulerProvider;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerProviderImpl implements SchedulerProvider {

    public static final SchedulerProviderImpl instance = new SchedulerProviderImpl();

    @Override
    public Scheduler getWorkScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler getUiScheduler() {
        return AndroidSchedulers.mainThread();
    }

}
