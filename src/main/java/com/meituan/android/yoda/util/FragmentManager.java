package com.meituan.android.yoda.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.interfaces.ICreator;

import java.lang.ref.WeakReference;

/**
 * Shows the verification pages of the running verification, one at a time, in the activity's
 * container.
 */
public final class FragmentManager {
    private static final FragmentManager INSTANCE = new FragmentManager();
    private WeakReference<Fragment> current;

    public static FragmentManager singleInstance() {
        return INSTANCE;
    }

    /**
     * Shows the page the creator makes, in place of the shown one. A page of the same tag already
     * shown is kept.
     */
    public void show(FragmentActivity activity, int containerId, ICreator<Fragment> creator) {
        if (activity == null || creator == null || ViewUtil.isActivityFinishing(activity)) {
            return;
        }
        android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
        Fragment shown = manager.findFragmentByTag(creator.getTag());
        if (shown != null && shown.isAdded()) {
            current = new WeakReference<>(shown);
            return;
        }
        Fragment fragment = creator.getTarget();
        if (fragment == null) {
            return;
        }
        if (containerId == -1) {
            manager.beginTransaction().add(fragment, creator.getTag()).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().replace(containerId, fragment, creator.getTag()).commitAllowingStateLoss();
        }
        current = new WeakReference<>(fragment);
    }

    public Fragment current() {
        return current == null ? null : current.get();
    }

    public void recycle() {
        current = null;
    }
}
