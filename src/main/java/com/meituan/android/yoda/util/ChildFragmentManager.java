package com.meituan.android.yoda.util;

import android.support.v4.app.Fragment;

/**
 * Shows the child pages of a verification page in one container, with a back stack.
 */
public final class ChildFragmentManager {
    private final android.support.v4.app.FragmentManager manager;
    private final int containerId;

    public ChildFragmentManager(android.support.v4.app.FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    public void show(Fragment fragment, String tag) {
        manager.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void replace(Fragment fragment, String tag) {
        manager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Goes back one page; false when there is none.
     */
    public boolean pop() {
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }
}
