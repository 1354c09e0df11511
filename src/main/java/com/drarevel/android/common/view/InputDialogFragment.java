/*
 * Dialog fragment that shows a caller's view in a non-cancelable, undimmed window anchored to the
 * bottom of the screen. newInstance keeps the view and size in fields. onCreateDialog makes an
 * InputDialog, whose onCreate wraps the view in InternalViewWrapper and sizes the window. Touches
 * outside the window pass through to the screen behind and hide the keyboard, and the back key is
 * forwarded to the hosting activity.
 */
package com.drarevel.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drarevel.utils.KeyboardHelper;

public class InputDialogFragment extends DialogFragment {
    /**
     * Held only in a field, so it is set only on instances built through newInstance.
     */
    private View contentView;
    /**
     * The dialog window's size; by default full width and as tall as its content.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static InputDialogFragment newInstance(View contentView) {
        return newInstance(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static InputDialogFragment newInstance(View contentView, int width, int height) {
        InputDialogFragment inputDialogFragment = new InputDialogFragment();
        inputDialogFragment.contentView = contentView;
        inputDialogFragment.width = width;
        inputDialogFragment.height = height;
        // Not cancelable, so back presses and outside touches do not dismiss it.
        inputDialogFragment.setCancelable(false);
        return inputDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        InputDialog dialog = new InputDialog(getContext());
        // Must be requested before content is set, which happens later in the dialog's onCreate.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private class InputDialog extends Dialog {
        public InputDialog(Context context) {
            super(context, R.style.drarevel_common_InputDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initDialogView();
            getWindow().setGravity(Gravity.BOTTOM);
            // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
            // WATCH_OUTSIDE_TOUCH delivers an ACTION_OUTSIDE event for each such touch.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Applied after the content is set, giving the window the same size as the wrapper.
            getWindow().setLayout(width, height);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            //点击对话框外部时隐藏键盘
            if (ev.getAction() == MotionEvent.ACTION_OUTSIDE && contentView != null) {
                KeyboardHelper.hideKeyboard(contentView);
            }
            return super.dispatchTouchEvent(ev);
        }

        private void initDialogView() {
            if (contentView != null) {
                FrameLayout fl = new InternalViewWrapper(getContext());
                fl.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                // A view can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                fl.addView(contentView);
                setContentView(fl, new ViewGroup.LayoutParams(width, height));
            }
        }
    }

    private class InternalViewWrapper extends FrameLayout {
        public InternalViewWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is handed to the activity, so with the dialog not cancelable, the activity
            // decides what back does.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return getActivity().dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }
    }
}
