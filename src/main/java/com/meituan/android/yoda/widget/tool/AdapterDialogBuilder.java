package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Builds a list dialog of choices with a title and a negative button.
 */
public final class AdapterDialogBuilder {
    private final AlertDialog.Builder builder;
    private View.OnClickListener negativeListener;
    private String negativeText;

    private AdapterDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static AdapterDialogBuilder newInstance(Context context) {
        return new AdapterDialogBuilder(context);
    }

    public AdapterDialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        builder.setItems(items, listener);
        return this;
    }

    public AdapterDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AdapterDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (negativeListener != null) {
                    negativeListener.onClick(null);
                }
            });
        }
        return builder.create();
    }
}
