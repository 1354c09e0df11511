/*
 * Shows a progress dialog near the bottom of the screen, hosted by a support DialogFragment. The
 * fragment keeps the message and the cancel and dismiss listeners in fields and builds the inner
 * dialog from them in onCreateDialog. Later message changes go to the live dialog when one exists.
 * The nested dialog inflates its layout in onCreate, and on each show it reapplies the stored
 * message and starts an endless rotation on its image.
 */
package com.drarevel.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.utils.DimenUtils;

public class SimpleProgressDialogFragment extends DialogFragment {

    /**
     * Offset in dp, turned into pixels by DimenUtils.dp2px and stored in the window's y attribute;
     * with bottom gravity, y is measured upward from the bottom edge.
     */
    public static final int POSITION_TOAST_LOLLIPOP = 64;

    /**
     * Kept so a message set before the dialog exists, while getDialog returns null, is still
     * applied when onCreateDialog runs.
     */
    private CharSequence mDialogMessage;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public static SimpleProgressDialogFragment newInstance() {
        return new SimpleProgressDialogFragment();
    }

    /**
     * The message and both listeners are copied from fields here; the listeners are also called
     * from the fragment's onCancel and onDismiss, which replace the dialog's own listeners.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SimpleProgressDialog progressDialog = new SimpleProgressDialog(getActivity());
        progressDialog.setMessage(mDialogMessage);
        progressDialog.setOnCancelListener(mOnCancelListener);
        progressDialog.setOnDismissListener(mOnDismissListener);
        Window window = progressDialog.getWindow();
        // Bottom gravity makes the y offset below count from the bottom of the screen, so the
        // dialog sits POSITION_TOAST_LOLLIPOP dp above that edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.y = DimenUtils.dp2px(POSITION_TOAST_LOLLIPOP);
        window.setAttributes(wlp);
        return progressDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Null when setOnCancelListener was never called; the field is read at call time, so a
        // listener set after the dialog was created still fires.
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Updates the stored text and, once the dialog exists, the visible text too; the cast relies
     * on getDialog returning the SimpleProgressDialog built in onCreateDialog.
     */
    public void setMessage(CharSequence message) {
        mDialogMessage = message;
        Dialog dialog = getDialog();
        if (dialog != null) {
            SimpleProgressDialog progressDialog = (SimpleProgressDialog) dialog;
            progressDialog.setMessage(message);
        }
    }

    /**
     * Stored and called from onDismiss when the dialog is dismissed.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * Its views exist only after onCreate, so mMessageView and mProgress stay null until the
     * dialog is first shown.
     */
    public static class SimpleProgressDialog extends Dialog {

        private static final Interpolator PROGRESS_INTERPOLATOR = new LinearInterpolator();
        /**
         * Holds text set before the layout is inflated, so show can apply it afterwards.
         */
        private CharSequence mMessage;
        private ImageView mProgress;
        private TextView mMessageView;

        public SimpleProgressDialog(Context context) {
            super(context);
        }

        public SimpleProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initCustomView();
            // A touch outside no longer cancels the dialog; cancelling by other means is left at
            // the Dialog default.
            setCanceledOnTouchOutside(false);
        }

        private void initCustomView() {
            setContentView(R.layout.drarevel_common_view_dialog_progress_custom);
            mProgress = (ImageView) findViewById(R.id.dialog_image);
            mMessageView = (TextView) findViewById(R.id.dialog_text);
        }

        /**
         * Before onCreate mMessageView is null, so the text is only stored here and shown later by
         * show.
         */
        public void setMessage(CharSequence message) {
            mMessage = message;
            if (mMessageView != null) {
                mMessageView.setText(mMessage);
            }
        }

        @Override
        public void show() {
            // super.show comes first because it runs onCreate, which assigns mProgress and
            // mMessageView; the lines after it would otherwise meet null views.
            super.show();
            setMessage(mMessage);
            // Pivots at half the image's own width and height, so it spins about its centre: one
            // full turn per 1000 ms, repeated without end, at constant speed because of the linear
            // interpolator.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(PROGRESS_INTERPOLATOR);
            mProgress.setAnimation(animation);
            animation.startNow();
        }
    }
}
