/*
 * Supplies two RxJava schedulers, one for UI work and one for background work.
 */
package com.drarevel.android.domain.base.providers;

import rx.Scheduler;

public interface SchedulerProvider {

    Scheduler getUiScheduler();

    Scheduler getWorkScheduler();

}
