/*
 * Wraps Rx Action1 callbacks as Observers; every wrapper ignores onCompleted.
 */
package com.drarevel.android.presentation.base.utils;

import rx.Observer;
import rx.functions.Action1;

public class ObserverUtils {

  /**
   * Errors are printed to standard error and otherwise swallowed.
   */
  public static <D> Observer<D> onNextActionToObserver(final Action1<D> action) {
    return new Observer<D>(){
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
      }

      @Override
      public void onNext(D data) {
        action.call(data);
      }
    };
  }

  /**
   * Items are dropped; only errors reach the action.
   */
  public static <D> Observer<D> onErrorActionToObserver(final Action1<Throwable> onError) {
    return new Observer<D>(){
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        onError.call(e);
      }

      @Override
      public void onNext(D data) {

      }
    };
  }

  /**
   * onError is a raw Action1, so it receives the Throwable without a type check.
   */
  public static <D> Observer<D> toObserver(final Action1<D> onNext, final Action1 onError) {
    return new Observer<D>(){
      @Override
      public void onCompleted() {

      }

      @Override
      public void onError(Throwable e) {
        onError.call(e);
      }

      @Override
      public void onNext(D data) {
        onNext.call(data);
      }
    };
  }
}
