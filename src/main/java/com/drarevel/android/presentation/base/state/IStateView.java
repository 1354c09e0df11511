/*
 * Observer of LoadState values that builds its own container and exposes clicks on its error and
 * empty views.
 */
package com.drarevel.android.presentation.base.state;

import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.Observer;

public interface IStateView extends Observer<LoadState> {
  View createView(final ViewGroup container);

  Observable<Void> errorViewClick();
  Observable<Void> emptyViewClick();
}
