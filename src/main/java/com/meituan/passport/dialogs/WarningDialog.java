/*
 * Shows a two-button warning dialog whose message, button labels, size and highlighted button are
 * set through a Builder. Builder.build writes the texts and flags into the fragment's arguments
 * Bundle and hands the two click listeners straight to the fragment. onViewCreated later reads the
 * arguments back into fields, fills in default labels and binds the views. Each button click runs
 * its listener, if one is set, and then dismisses the dialog.
 */
package com.meituan.passport.dialogs;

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
import android.widget.TextView;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WarningDialog extends DialogFragment {
    /**
     * Values that pick which button is drawn as the suggested one; the default 0 matches neither,
     * so both buttons keep their layout colours.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Expect {
        int CANCEL = 1;
        int CONTINUE = 2;
    }

    private boolean small = false;
    private String message;
    private String continueButtonText;
    private String cancelButtonText;
    /**
     * Listeners live only in these fields, not in the arguments, so an instance rebuilt from its
     * arguments starts with both null and its buttons then only dismiss.
     */
    private View.OnClickListener continueButtonClickListener;
    private View.OnClickListener cancelButtonClickListener;
    private int expect = 0;

    public static class Builder {
        private boolean small = false;
        private String message;
        private String continueButtonText;
        private String cancelButtonText;
        private View.OnClickListener continueButtonClickListener;
        private View.OnClickListener cancelButtonClickListener;
        private int expect = 0;

        /**
         * Private, so instances come only from getInstance.
         */
        private Builder() {
        }

        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContinueButtonText(String text) {
            this.continueButtonText = text;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            this.cancelButtonText = text;
            return this;
        }

        public Builder setContinueButtonClickListener(View.OnClickListener listener) {
            this.continueButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButtonClickListener(View.OnClickListener listener) {
            this.cancelButtonClickListener = listener;
            return this;
        }

        public Builder useSmallDialog() {
            this.small = true;
            return this;
        }

        public Builder setExpect(@Expect int expect) {
            this.expect = expect;
            return this;
        }

        /**
         * Null or empty texts are left out of the Bundle, so onViewCreated falls back to the
         * default button labels and a null message; small and expect are always written.
         */
        public WarningDialog build() {
            WarningDialog dialog = new WarningDialog();

            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(this.message)) {
                args.putString("message", this.message);
            }
            if (!TextUtils.isEmpty(this.continueButtonText)) {
                args.putString("continueButtonText", this.continueButtonText);
            }
            if (!TextUtils.isEmpty(this.cancelButtonText)) {
                args.putString("cancelButtonText", this.cancelButtonText);
            }
            args.putBoolean("Small", this.small);
            args.putInt("Expect", this.expect);
            dialog.setArguments(args);

            dialog.setContinueButtonListener(this.continueButtonClickListener);
            dialog.setCancelButtonClickListener(this.cancelButtonClickListener);
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the passport dialog theme; setStyle has to run before the dialog is created,
        // which onCreate precedes.
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits normally and throws if the state has already been saved; any
        // exception falls back to adding the fragment with a commit that tolerates state loss.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public void setCancelButtonClickListener(View.OnClickListener listener) {
        this.cancelButtonClickListener = listener;
    }

    public void setContinueButtonListener(View.OnClickListener listener) {
        this.continueButtonClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                                                         Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the dialog attaches the returned view
        // itself.
        return inflater.inflate(R.layout.passport_fragment_warning, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments every field keeps its initial value, so the labels stay null rather
        // than taking the defaults below.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("message")) {
                message = args.getString("message");
            }
            if (args.containsKey("continueButtonText")) {
                // The Builder stores only non-empty labels, so the fallback passed to getString
                // matters just when the key maps to null.
                continueButtonText = args.getString("continueButtonText", getString(R.string.passport_continue));
            } else {
                continueButtonText = getString(R.string.passport_continue);
            }
            if (args.containsKey("cancelButtonText")) {
                cancelButtonText = args.getString("cancelButtonText", getString(R.string.passport_cancel));
            } else {
                cancelButtonText = getString(R.string.passport_cancel);
            }
            small = args.getBoolean("Small", false);
            expect = args.getInt("Expect", 0);
        }

        // Small mode pads the background by 50dp left and right and 105dp top and bottom, each
        // converted to pixels with Utils.dip2px.
        if (small) {
            View background = view.findViewById(R.id.passport_warning_bg);
            background.setPadding(Utils.dip2px(getContext(), 50), Utils.dip2px(getContext(), 105), Utils.dip2px(getContext(), 50), Utils.dip2px(getContext(), 105));
        }

        TextView messageTv = (TextView) view.findViewById(R.id.passport_warning_message);
        messageTv.setText(message);
        // setBreakStrategy exists only from API 23, so older devices keep their default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageTv.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        TextView cancelTv = (TextView) view.findViewById(R.id.passport_warning_cancel);
        cancelTv.setText(cancelButtonText);
        // The caller's listener runs first and the dialog is then dismissed in every case, with
        // state loss allowed so a click after the state was saved does not throw.
        cancelTv.setOnClickListener(view1 -> {
            if (cancelButtonClickListener != null) {
                cancelButtonClickListener.onClick(view1);
            }
            dismissAllowingStateLoss();
        });


        TextView continueTv = (TextView) view.findViewById(R.id.passport_warning_agree);

        // With Expect.CANCEL the cancel label gets the suggested colour and continue the
        // unsuggested one; CONTINUE swaps them.
        if (expect == Expect.CANCEL) {
            cancelTv.setTextColor(Utils.getDialogSuggestedButtonTextColor(getActivity()));
            continueTv.setTextColor(Utils.getDialogUnSuggestedButtonTextColor(getActivity()));
        } else if (expect == Expect.CONTINUE) {
            continueTv.setTextColor(Utils.getDialogSuggestedButtonTextColor(getActivity()));
            cancelTv.setTextColor(Utils.getDialogUnSuggestedButtonTextColor(getActivity()));
        }

        continueTv.setText(continueButtonText);
        // Mirrors the cancel button: listener first, then dismissal.
        continueTv.setOnClickListener(view1 -> {
            if (continueButtonClickListener != null) {
                continueButtonClickListener.onClick(view1);
            }
            dismissAllowingStateLoss();
        });
    }

}
