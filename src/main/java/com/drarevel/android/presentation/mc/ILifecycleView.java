/*
 * Extends IView with a hook that supplies a LifeCycleProvider to the view.
 */
package com.drarevel.android.presentation.mc;

import com.drarevel.android.business.viewinject.LifeCycleProvider;

/**
 * 带有生命周期的要求的view
 *
 * @param <D>
 * @param <L>
 */
public interface ILifecycleView<D, L> extends IView<D, L> {
    void bindLifeCycleProvider(LifeCycleProvider lifeCycleProvider);
}
