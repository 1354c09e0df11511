/*
 * Inflates a layout into a container, then inflates the ViewStub that ends up as the last child of
 * the returned view. One method returns whatever that stub produced, or null if there is none. The
 * other requires the result to implement ICompatPullToRefreshView. Only the last child is ever
 * inspected, so a stub placed anywhere else is ignored.
 */
package com.drarevel.android.presentation.base.guide;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.drarevel.android.resinject.ICompatPullToRefreshView;

/**
 * 兼容使用官方的ViewStub来inflate View
 */
@SuppressWarnings("WeakerAccess")
public class CompactViewUtils {

    /**
     * Because attachToRoot is true, inflate returns the container itself when one is passed, so
     * the child examined is the last view the layout appended to it. With a null container it is
     * the layout's own root. The method returns null when that view is not a ViewGroup, has no
     * children, or its last child is not a ViewStub.
     */
    public static View inflateViewStubCompactView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @LayoutRes int resource) {
        View root = inflater.inflate(resource, container, true);
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) root;
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            View child = viewGroup.getChildAt(childCount - 1);
            if (child instanceof ViewStub) {
                return ((ViewStub) child).inflate();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike the method above, a missing stub or a result of the wrong type ends in
     * CompatPullToRefreshInflateException, so callers get either a usable view or an exception.
     */
    public static <T extends View> ICompatPullToRefreshView<T> inflateCompatPullToRefresh(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @LayoutRes int resource) {
        ICompatPullToRefreshView<T> compatPullToRefreshView = null;
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(resource, container, true);
        int childCount = viewGroup.getChildCount();
        if (childCount > 0) {
            View child = viewGroup.getChildAt(childCount - 1);
            if (child instanceof ViewStub) {
                View inflatedView = ((ViewStub) child).inflate();
                if (inflatedView instanceof ICompatPullToRefreshView) {
                    compatPullToRefreshView = (ICompatPullToRefreshView<T>) inflatedView;
                }
            }
        }
        if (compatPullToRefreshView == null) {
            throw new CompatPullToRefreshInflateException();
        }
        return compatPullToRefreshView;
    }

    public static class CompatPullToRefreshInflateException extends RuntimeException {
        public CompatPullToRefreshInflateException() {
            super("找不到CompatPullToRefreshView!");
        }
    }
}
