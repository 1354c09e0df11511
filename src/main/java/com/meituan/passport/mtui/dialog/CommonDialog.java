/*
 * Builds and shows a two-button confirmation dialog with an optional image, optional title,
 * message, cancel and continue buttons. Callers configure it through the nested Builder. The
 * Builder packs the texts, image, size flag and Expect value into the argument Bundle and hands
 * the two click listeners straight to the new instance. onViewCreated reads those arguments back,
 * fills in default button texts from resources, and wires each button to run its listener and then
 * dismiss. show() falls back to a state-loss commit when the normal show throws.
 */
package com.meituan.passport.mtui.dialog;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.passport.mtui.R;
import com.meituan.passport.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonDialog extends DialogFragment {

    /**
     * Stays at the Java default 0 unless the imageRes argument is present; onViewCreated treats
     * both 0 and -1 as no image.
     */
    private int imageResId;
    private String message;
    private String continueButtonText;
    private String cancelButtonText;
    private View.OnClickListener continueButtonClickListener;
    private View.OnClickListener cancelButtonClickListener;

    private boolean small = false;

    private String titleContent;
    /**
     * Default 0 matches neither Expect constant, so the continue button keeps the layout's text
     * color.
     */
    private int expect = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it only when it builds the
        // dialog afterwards.
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, the fragment is added through a fresh transaction committed with
        // commitAllowingStateLoss. The dialog is still shown and the exception is not propagated.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Listeners are kept only on this instance, not in the arguments. The button handlers check
     * them for null before calling them.
     */
    public void setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {
        this.cancelButtonClickListener = cancelButtonClickListener;
    }

    public void setContinueButtonListener(View.OnClickListener continueButtonClickListener) {
        this.continueButtonClickListener = continueButtonClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view into its dialog
        // itself.
        return inflater.inflate(R.layout.passport_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments every field keeps its default and both button texts stay null, so the
        // buttons show no text. Builder.build always sets a Bundle.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("message")) {
                message = bundle.getString("message");
            }
            // A missing key, which is what Builder produces for a null or empty text, falls back
            // to the passport_continue string resource.
            if (bundle.containsKey("continueButtonText")) {
                continueButtonText = bundle.getString("continueButtonText", getString(R.string.passport_continue));
            } else {
                continueButtonText = getString(R.string.passport_continue);
            }
            // Same fallback as the continue text, using passport_cancel.
            if (bundle.containsKey("cancelButtonText")) {
                cancelButtonText = bundle.getString("cancelButtonText", getString(R.string.passport_cancel));
            } else {
                cancelButtonText = getString(R.string.passport_cancel);
            }
            if (bundle.containsKey("imageRes")) {
                imageResId = bundle.getInt("imageRes", -1);
            }
            if (bundle.containsKey("title")) {
                titleContent = bundle.getString("title",null);
            }
            // These two are read even when absent, defaulting to false and 0.
            small = bundle.getBoolean("Small", false);
            expect = bundle.getInt("Expect", 0);
        }

        // The small variant pads the background view with 50 on the sides and 105 top and bottom,
        // each value converted by Utils.dip2px.
        if (small) {
            View bg = view.findViewById(R.id.passport_warning_bg);
            bg.setPadding(Utils.dip2px(getContext(),50),
                    Utils.dip2px(getContext(),105),
                    Utils.dip2px(getContext(),50),
                    Utils.dip2px(getContext(),105));
        }

        TextView message = (TextView) view.findViewById(R.id.passport_warning_message);
        message.setText(this.message);
        // setBreakStrategy exists only from API 23, so older devices keep their default line
        // breaking.
        if (Build.VERSION.SDK_INT >= 23) {
            message.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        TextView cancelButton = (TextView) view.findViewById(R.id.passport_warning_cancel);
        cancelButton.setText(cancelButtonText);

        // The caller's listener runs first and the dialog then always dismisses, even with no
        // listener. dismissAllowingStateLoss avoids failing after state has been saved.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelButtonClickListener != null) {
                    cancelButtonClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });

        TextView continueButton = (TextView) view.findViewById(R.id.passport_warning_agree);
        // Either Expect value gives the continue text the same fixed color. Any other value leaves
        // the layout's color unchanged.
        if(expect == Expect.CANCEL) {
            continueButton.setTextColor(Color.parseColor("#999999"));
        } else if (expect == Expect.CONTINUE) {
            continueButton.setTextColor(Color.parseColor("#999999"));
        }
        continueButton.setText(continueButtonText);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueButtonClickListener != null) {
                    continueButtonClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });

        ImageView imageView = (ImageView) view.findViewById(R.id.passport_warning_image);
        // Example: a Builder without setImageResId omits imageRes, the field stays 0 and the image
        // is GONE. setImageResId(0) stores 0 and also hides it. Only a nonzero value other than -1
        // shows the image.
        if (imageResId != -1 && imageResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imageResId);
        } else {
            imageView.setVisibility(View.GONE);
        }

		//弹框中的标题
        TextView titleView = (TextView) view.findViewById(R.id.passport_warning_title);
        // Builder omits empty titles, so the title view appears only for non-empty text.
        if(TextUtils.isEmpty(titleContent)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleContent);
        }
    }

    /**
     * Each setter returns this for chaining. Each build call creates a new dialog from the current
     * values.
     */
    public static class Builder {
        private int imageResId  = -1;

        private boolean small = false;
        private String title;
        private String message;
        private String continueButtonText;
        private String cancelButtonText;
        private int expect = 0;
        private View.OnClickListener continueButtonClickListener;
        private View.OnClickListener cancelButtonClickListener;

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContinueButtonText(String continueButtonText) {
            this.continueButtonText = continueButtonText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setContinueButtonClickListener(View.OnClickListener continueButtonClickListener) {
            this.continueButtonClickListener = continueButtonClickListener;
            return this;
        }

        public Builder setCancelButtonClickListener(View.OnClickListener cancelButtonClickListener) {
            this.cancelButtonClickListener = cancelButtonClickListener;
            return this;
        }

        public Builder useSmallDialog() {
            this.small = true;
            return this;
        }

        public Builder setExpect(int expect) {
            this.expect = expect;
            return this;
        }

        /**
         * Empty strings are left out of the Bundle so the dialog can apply its own defaults. small
         * and expect are always written.
         */
        public CommonDialog build() {

            CommonDialog commonDialog = new CommonDialog();
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(message)) {
                bundle.putString("message", message);
            }
            if (!TextUtils.isEmpty(continueButtonText)) {
                bundle.putString("continueButtonText", continueButtonText);
            }
            if (!TextUtils.isEmpty(cancelButtonText)) {
                bundle.putString("cancelButtonText", cancelButtonText);
            }
            // -1 is the Builder's "no image" value; any other value, including 0, is stored.
            if (imageResId != -1) {
                bundle.putInt("imageRes", imageResId);
            }

            //弹框中的标题
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            bundle.putBoolean("Small", small);
            bundle.putInt("Expect", expect);

            commonDialog.setArguments(bundle);
            commonDialog.setContinueButtonListener(continueButtonClickListener);
            commonDialog.setCancelButtonClickListener(cancelButtonClickListener);
            return commonDialog;
        }

    }

    /**
     * SOURCE retention means this annotation exists only at compile time. The constants are plain
     * ints matched against the Expect argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Expect {
        int CANCEL = 1, CONTINUE = 2;
    }

}
