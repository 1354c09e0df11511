/*
 * Turns fragment lifecycle events into a signal that fires on each RESUME after the first one
 * seen, that is, whenever the fragment comes back into view.
 */
package com.drarevel.android.presentation.base.utils;

import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;
import rx.functions.Func1;

public class LifecycleUtils {

  public static Observable<Void> resumeFromHistory(Observable<FragmentEvent> lifecycleProvider) {
    Observable<Void> observable = lifecycleProvider
        .filter(new Func1<FragmentEvent, Boolean>() {
          @Override
          public Boolean call(FragmentEvent lifecycleEvent) {
            return lifecycleEvent == FragmentEvent.RESUME;
          }
        })
        .skip(1)
        .map(new Func1<FragmentEvent, Void>() {
          @Override
          public Void call(FragmentEvent lifecycleEvent) {
            return null;
          }
        });
    return observable;
  }
}
