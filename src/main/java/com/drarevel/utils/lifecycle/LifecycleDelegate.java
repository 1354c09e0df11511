/*
 * Tracks whether an owner is currently created, started and resumed, and forwards each lifecycle
 * event to every registered callback in registration order. A callback added late is brought up to
 * the current state at once, so it never misses a create, start or resume that already happened.
 */
package com.drarevel.utils.lifecycle;

import java.util.ArrayList;
import java.util.List;

final class LifecycleDelegate {
  /**
   * Each flag is set by its up event and cleared by the matching down event, so the three together
   * record how far into the lifecycle the owner is.
   */
  private boolean mIsCreated  = false;
  private boolean mIsStarted  = false;
  private boolean mIsResumed  = false;

  private final List<LifecycleCallback> mLifecycleCallbacks = new ArrayList<>();

  /**
   * Replays only the up events that are in force, in create, start, resume order. For example,
   * after onCreate and onStart but before onResume, a new callback gets onCreate and onStart here.
   * The list allows duplicates, so adding the same callback twice makes it receive every event
   * twice.
   */
  public void addLifecycleCallback(final LifecycleCallback callback) {
    mLifecycleCallbacks.add(callback);
    if (mIsCreated) {
      callback.onCreate();
    }
    if (mIsStarted) {
      callback.onStart();
    }
    if (mIsResumed) {
      callback.onResume();
    }
  }

  /**
   * Removes only the first matching entry; a callback added twice stays registered once.
   */
  public void removeLifecycleCallback(final LifecycleCallback callback) {
    mLifecycleCallbacks.remove(callback);
  }

  public void onCreate() {
    mIsCreated = true;
    // Adding or removing callbacks from inside a callback during this loop makes the ArrayList
    // iterator throw ConcurrentModificationException.
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onCreate();
    }
  }

  public void onStart() {
    mIsStarted = true;
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onStart();
    }
  }

  public void onResume() {
    mIsResumed = true;
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onResume();
    }
  }

  public void onPause() {
    mIsResumed = false;
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onPause();
    }
  }

  public void onStop() {
    mIsStarted = false;
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onStop();
    }
  }

  public void onDestroy() {
    mIsCreated = false;
    for (LifecycleCallback callback : mLifecycleCallbacks) {
      callback.onDestroy();
    }
  }
}
