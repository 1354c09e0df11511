/*
 * Stand-in for the navigation library's lookup (com.sankuai.meituan.navigation.Navigation), which no
 * registry serves: finds the NavController of the NavHostFragment a view is inside.
 */
package com.sankuai.meituan.navigation;

import android.view.View;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

public final class Navigation {
    private static final Map<View, NavController> CONTROLLERS = new WeakHashMap<>();

    private Navigation() {
    }

    static void setViewNavController(View view, NavController controller) {
        CONTROLLERS.put(view, controller);
    }

    public static NavController findNavController(View view) {
        View current = view;
        while (current != null) {
            NavController controller = CONTROLLERS.get(current);
            if (controller != null) {
                return controller;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        throw new IllegalStateException("View " + view + " is not inside a NavHostFragment");
    }
}
