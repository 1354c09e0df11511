/*
 * Provides a centred dialog and a builder that fills a fixed layout with a title, a message and up
 * to two buttons. The builder inflates the layout once, keeps references to its text views and
 * creates the dialog. Each setter then shows and fills one part and returns the builder for
 * chaining. The activity is held only weakly, and show checks at the last moment that it still
 * exists and is not finishing. A builder made with a null activity keeps every view null, so its
 * setters do nothing, getDialog returns null and show does nothing.
 */
package com.meituan.android.yoda.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meituan.android.yoda.R;

import java.lang.ref.WeakReference;

public class CommonDialog extends Dialog {

    /**
     * Defaults passed on by the three-argument constructor.
     */
    private static int default_width = 300; //默认宽度
    private static int default_height = 200;//默认高度

    public CommonDialog(Context context, View layout, int style) {
        this(context, default_width, default_height, layout, style);
    }

    //自定义以context,宽高,布局视图,style风格创建Dialog
    public CommonDialog(Context context, int width, int height, View layout, int style) {
        // The style sets the dialog theme; the window is then centred on screen.
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Weak, so the builder itself does not keep the activity alive; show checks it again.
         */
        private WeakReference<Activity> mActivityWeakReference;
        private CommonDialog mDialog;
        private TextView mTitle;
        private TextView mMessage;
        private TextView mPositiveButton;
        private TextView mNegetiveButton;
        /**
         * One divider is shared by both buttons: showing either button shows it, and disabling
         * either hides it, even if the other button stays visible.
         */
        private TextView mDivider;

        public Builder(Activity activity) {
            if (null == activity) {
                return;
            }
            mActivityWeakReference = new WeakReference<>(activity);
            View dialogview = LayoutInflater.from(activity).inflate(R.layout.yoda_common_dialog_layout, null);
            mTitle = (TextView) dialogview.findViewById(R.id.title);
            mMessage = (TextView) dialogview.findViewById(R.id.message);
            mPositiveButton = (TextView) dialogview.findViewById(R.id.confirm);
            mNegetiveButton = (TextView) dialogview.findViewById(R.id.cancel);
            mDivider = (TextView) dialogview.findViewById(R.id.divider);
            mDialog = new CommonDialog(activity, dialogview, R.style.dialog);
            // Touches outside the dialog do not dismiss it.
            mDialog.setCanceledOnTouchOutside(false);

            Window window = mDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        /**
         * The text size is in scaled pixels, since TextView.setTextSize(float) uses sp.
         */
        public Builder setTile(final String tile, final float textSize) {
            if (mTitle != null) {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(tile);
                mTitle.setTextSize(textSize);
            }
            return this;
        }

        public Builder setMessage(final String message, final float textSize) {
            if (mMessage != null) {
                mMessage.setVisibility(View.VISIBLE);
                mMessage.setText(message);
                mMessage.setTextSize(textSize);
            }
            return this;
        }

        /**
         * The listener is set as given; the builder adds no dismissal of its own on click.
         */
        public Builder setPositiveButton(final String button, final int textSize,
                                         final View.OnClickListener listener) {
            if (mPositiveButton != null && mDivider != null) {
                mPositiveButton.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mPositiveButton.setText(button);
                mPositiveButton.setTextSize(textSize);
                mPositiveButton.setOnClickListener(listener);
            }
            return this;
        }

        public Builder setNegativeButton(final String button, final int textSize,
                                         final View.OnClickListener listener) {
            if (mNegetiveButton != null && mDivider != null) {
                mNegetiveButton.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mNegetiveButton.setText(button);
                mNegetiveButton.setTextSize(textSize);
                mNegetiveButton.setOnClickListener(listener);
            }
            return this;
        }

        /**
         * Hides the positive button together with the shared divider, whatever the negative button
         * shows.
         */
        public Builder disablePositiveButton() {
            if (mPositiveButton != null && mDivider != null) {
                mPositiveButton.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * The order of setter calls decides the result: setTile makes the title visible, and a
         * later call here can hide it again.
         */
        public Builder setTitleVisibility(int visibility) {
            if (mTitle != null) {
                mTitle.setVisibility(visibility);
            }
            return this;
        }

        public Builder setMessageVisibility(int visibility) {
            if (mMessage != null) {
                mMessage.setVisibility(visibility);
            }
            return this;
        }

        public Builder disableNegetiveButton() {
            if (mNegetiveButton != null && mDivider != null) {
                mNegetiveButton.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * Returns the built dialog for further changes such as dismissing it; it is null when the
         * builder got no activity.
         */
        public CommonDialog getDialog() {
            return mDialog;
        }

        /**
         * Shows only while the activity is alive and not finishing, so no window is added to a
         * finished activity; any error during show is swallowed, and the builder is returned
         * either way.
         */
        public Builder show() {
            try {
                if (mActivityWeakReference != null) {
                    Activity activity = mActivityWeakReference.get();
                    if (activity != null && !activity.isFinishing()) {
                        mDialog.show();
                    }
                }
            } catch (Throwable e) {
            }
            return this;
        }

    }

}
