package com.meituan.android.yoda.model.behavior.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds the innermost view that took a touch: the deepest pressed view under the root.
 */
final class ConsumerFinder {
    private ConsumerFinder() {
    }

    static View findTargetView(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && (child.isPressed() || child instanceof ViewGroup)) {
                    View found = findTargetView(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return root != null && root.isPressed() ? root : null;
    }
}
