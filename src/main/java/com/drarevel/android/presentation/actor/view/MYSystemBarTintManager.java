package com.drarevel.android.presentation.actor.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

/**
 * Tints the status bar of an activity with a color whose alpha can change, e.g. while a page
 * scrolls. Below Lollipop the window's status bar color cannot be set and nothing happens.
 */
public class MYSystemBarTintManager {

    private final Window window;
    private boolean enabled;
    private int color = Color.TRANSPARENT;
    private float alpha = 1f;

    public MYSystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    public void setStatusBarTintColor(int color) {
        this.color = color;
        apply();
    }

    public void setStatusBarAlpha(float alpha) {
        this.alpha = alpha;
        apply();
    }

    private void apply() {
        if (!enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int a = (int) (Color.alpha(color) * alpha);
        window.setStatusBarColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
