/*
 * Stand-in for the navigation library's destination (com.sankuai.meituan.navigation.common), which no
 * registry serves: one screen of a navigation graph, its id, fragment class and label.
 */
package com.sankuai.meituan.navigation.common;

public class NavDestination {
    private final int id;
    private final String className;
    private final CharSequence label;

    public NavDestination(int id, String className, CharSequence label) {
        this.id = id;
        this.className = className;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public CharSequence getLabel() {
        return label;
    }
}
