/*
 * Shows an alert built from the arguments errorCode and errorMsg: code -5 gets a fixed title, and
 * any other code uses errorMsg as the title. Its one button dismisses the dialog and finishes the
 * host activity.
 */
package com.drarevel.android.presentation.stream.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing; a missing errorCode reads as 0 and takes the
        // errorMsg path.
        int errorCode = getArguments().getInt("errorCode");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        if (errorCode == -5) {
            builder.setTitle("推流失败");
        } else {
            builder.setTitle(getArguments().getString("errorMsg"));
        }
        AlertDialog dialog = builder.create();
        // The fragment's setCancelable(false) overrides the builder's true, so with outside
        // touches off, only the button closes the dialog.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
