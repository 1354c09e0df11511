/*
 * Stand-in for the navigation library's controller (com.sankuai.meituan.navigation), which no
 * registry serves: shows the destinations of its graph in its host's container, by id, each
 * after the first on the back stack, and tells its listeners where it went.
 */
package com.sankuai.meituan.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sankuai.meituan.navigation.common.NavDestination;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavController {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Map<Integer, NavDestination> graph = new LinkedHashMap<>();
    private final List<OnNavigatedListener> listeners = new ArrayList<>();
    private NavDestination current;

    NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        fragmentManager.addOnBackStackChangedListener(this::onBackStackChanged);
    }

    void addDestination(NavDestination destination) {
        graph.put(destination.getId(), destination);
    }

    public NavDestination getCurrentDestination() {
        return current;
    }

    public void navigate(int id) {
        navigate(id, null);
    }

    public void navigate(int id, Bundle args) {
        NavDestination destination = graph.get(id);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + id + " is unknown to this NavController");
        }
        Fragment fragment = Fragment.instantiate(context, destination.getClassName(), args);
        boolean first = fragmentManager.findFragmentById(containerId) == null;
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, String.valueOf(id));
        if (!first) {
            transaction.addToBackStack(String.valueOf(id));
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        moveTo(destination);
    }

    /**
     * Goes back one destination; false when at the first.
     */
    public boolean popBackStack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    private void onBackStackChanged() {
        Fragment shown = fragmentManager.findFragmentById(containerId);
        if (shown != null && shown.getTag() != null) {
            try {
                NavDestination destination = graph.get(Integer.parseInt(shown.getTag()));
                if (destination != null && destination != current) {
                    moveTo(destination);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void moveTo(NavDestination destination) {
        current = destination;
        for (OnNavigatedListener listener : new ArrayList<>(listeners)) {
            listener.onNavigated(this, destination);
        }
    }

    public void addOnNavigatedListener(OnNavigatedListener listener) {
        listeners.add(listener);
        if (current != null) {
            listener.onNavigated(this, current);
        }
    }

    public void removeOnNavigatedListener(OnNavigatedListener listener) {
        listeners.remove(listener);
    }

    public interface OnNavigatedListener {
        void onNavigated(NavController controller, NavDestination destination);
    }
}
