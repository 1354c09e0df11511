package com.drarevel.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard: show, hide, and whether it covers part of the window.
 */
public class KeyboardHelper {

    public interface KeyboardVisibilityEventListener {
        /**
         * @return true to stop listening
         */
        boolean onVisibilityChanged(boolean isOpen, int keyboardHeight);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardVisible(Activity activity) {
        return activity != null && keyboardHeight(activity.getWindow().getDecorView()) > 0;
    }

    /**
     * Calls the listener each time the keyboard opens or closes in the activity's window.
     */
    public static void setVisibilityEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(root);
                boolean isOpen = height > 0;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    if (listener.onVisibilityChanged(isOpen, height)) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /** The part of the root view hidden at the bottom when it is more than a quarter of it. */
    private static int keyboardHeight(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getRootView().getHeight() - visible.bottom;
        return hidden > root.getRootView().getHeight() / 4 ? hidden : 0;
    }
}
