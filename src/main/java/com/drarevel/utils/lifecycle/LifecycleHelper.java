/*
 * Attaches a lifecycle callback to an Activity or Fragment by way of a headless helper fragment.
 * Each public entry point picks the matching fragment manager and hands off to a private overload.
 * That overload looks the helper fragment up by its class-name tag, adds it if absent, and
 * forwards the callback to it. Removal finds the same tagged fragment and does nothing when none
 * exists.
 */
package com.drarevel.utils.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

/**
 * Helper to add a LifecycleFragment to an Activity. And then you can has a lifecycle callback for the Activity.
 * 
 */
public final class LifecycleHelper {
  private LifecycleHelper() {
    // no instance
  }

  /**
   * A FragmentActivity gets the support-library path and LifecycleSupportFragment; any other
   * Activity gets the framework manager and LifecycleFragment. The two paths use different
   * fragments, so removal must go through the same kind of owner as the add.
   */
  public static void addLifecycleCallback(final Activity activity, final LifecycleCallback callback) {
    if (activity instanceof FragmentActivity) {
      addLifecycleCallback(((FragmentActivity) activity).getSupportFragmentManager(), callback);
    } else {
      addLifecycleCallback(activity.getFragmentManager(), callback);
    }
  }

  @Deprecated
  public static void addLifecycleCallback(final Fragment fragment, final LifecycleCallback callback) {
    // Uses the child manager, so the helper fragment is nested under this fragment rather than
    // under its activity.
    addLifecycleCallback(fragment.getChildFragmentManager(), callback);
  }

  public static void addLifecycleCallback(final android.support.v4.app.Fragment fragment, final LifecycleCallback callback) {
    addLifecycleCallback(fragment.getChildFragmentManager(), callback);
  }

  @Deprecated
  private static void addLifecycleCallback(final FragmentManager manager, final LifecycleCallback callback) {
    // The tag is the class name, so repeated calls on one manager find and reuse a single helper
    // fragment instead of adding another.
    String tag = LifecycleFragment.class.getName();
    LifecycleFragment fragment = (LifecycleFragment) manager.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = new LifecycleFragment();
      // commitAllowingStateLoss lets the add go through even after the owner has saved its state,
      // where a plain commit would throw IllegalStateException.
      manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
    fragment.addLifecycleCallback(callback);
  }

  private static void addLifecycleCallback(final android.support.v4.app.FragmentManager manager, final LifecycleCallback callback) {
    String tag = LifecycleSupportFragment.class.getName();
    LifecycleSupportFragment fragment = (LifecycleSupportFragment) manager.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = new LifecycleSupportFragment();
      manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
    fragment.addLifecycleCallback(callback);
  }

  public static void removeLifecycleCallback(final Activity activity, final LifecycleCallback callback) {
    if (activity instanceof FragmentActivity) {
      removeLifecycleCallback(((FragmentActivity) activity).getSupportFragmentManager(), callback);
    } else {
      removeLifecycleCallback(activity.getFragmentManager(), callback);
    }
  }

  @Deprecated
  public static void removeLifecycleCallback(final Fragment fragment, final LifecycleCallback callback) {
    removeLifecycleCallback(fragment.getChildFragmentManager(), callback);
  }

  public static void removeLifecycleCallback(final android.support.v4.app.Fragment fragment, final LifecycleCallback callback) {
    removeLifecycleCallback(fragment.getChildFragmentManager(), callback);
  }

  @Deprecated
  private static void removeLifecycleCallback(final FragmentManager manager, final LifecycleCallback callback) {
    // If no helper fragment was ever added, there is nothing to detach and the call is a no-op.
    LifecycleFragment fragment = (LifecycleFragment) manager.findFragmentByTag(LifecycleFragment.class.getName());
    if (fragment == null) {
      return;
    }
    fragment.removeLifecycleCallback(callback);
  }

  private static void removeLifecycleCallback(final android.support.v4.app.FragmentManager manager, final LifecycleCallback callback) {
    LifecycleSupportFragment fragment = (LifecycleSupportFragment) manager.findFragmentByTag(LifecycleSupportFragment.class.getName());
    if (fragment == null) {
      return;
    }
    fragment.removeLifecycleCallback(callback);
  }
}
