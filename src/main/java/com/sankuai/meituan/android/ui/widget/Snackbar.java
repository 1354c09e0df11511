package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message shown over a screen for a while: a bar with the text (R.id.snackbar_text) and an optional
 * action button (R.id.snackbar_action), placed in the view's screen (or its whole window) at the gravity
 * given, in the middle as a toast or at the bottom as a snack bar.
 */
public final class Snackbar {

    /** The bar's view. */
    public static class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            super(context);
        }
    }

    private static final int SHORT_MS = 1500;
    private static final int LONG_MS = 2750;

    private final View anchor;
    private final SnackbarLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int duration;
    private int gravity;
    private boolean addToRootView;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(View anchor, CharSequence text, int duration, int gravity) {
        this.anchor = anchor;
        this.duration = duration;
        this.gravity = gravity;
        Context context = anchor.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view = new SnackbarLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackground(new ColorDrawable(0xe0323232));
        TextView message = new TextView(context);
        message.setId(R.id.snackbar_text);
        message.setTextColor(0xffffffff);
        message.setText(text);
        message.setPadding(padding, padding, padding, padding);
        view.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button action = new Button(context);
        action.setId(R.id.snackbar_action);
        action.setVisibility(View.GONE);
        view.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static Snackbar make(View view, CharSequence text, int duration, int gravity) {
        return new Snackbar(view, text, duration, gravity);
    }

    /** Whether the bar goes in the window's root view rather than the view's own screen. */
    public void addToRootView(boolean addToRootView) {
        this.addToRootView = addToRootView;
    }

    /** SnackbarBuilder.TYPE_SNACK_BAR shows the bar at the bottom; other types show it as a toast. */
    public void setShowType(int showType) {
        gravity = showType == SnackbarBuilder.TYPE_SNACK_BAR ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public boolean isShown() {
        return view.getParent() != null && view.isShown();
    }

    private ViewGroup parent() {
        View target = addToRootView ? anchor.getRootView() : anchor;
        while (target != null) {
            if (target instanceof FrameLayout) {
                return (ViewGroup) target;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        return anchor.getRootView() instanceof ViewGroup ? (ViewGroup) anchor.getRootView() : null;
    }

    public void show() {
        ViewGroup parent = parent();
        if (parent == null) {
            return;
        }
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        handler.removeCallbacks(dismissRunnable);
        if (duration == SnackbarBuilder.LENGTH_SHORT) {
            handler.postDelayed(dismissRunnable, SHORT_MS);
        } else if (duration == SnackbarBuilder.LENGTH_LONG) {
            handler.postDelayed(dismissRunnable, LONG_MS);
        } else if (duration > 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
