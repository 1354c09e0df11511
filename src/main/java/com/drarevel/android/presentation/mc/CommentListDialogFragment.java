/*
 * A tip dialog with no title bar that can be closed three ways: the close icon, a tap on the root
 * layout around the content, or a tap outside the dialog window. Touches on the content area are
 * consumed so that they never reach the root's click handler and close the dialog by mistake.
 * onCreateDialog builds the dialog before onCreateView runs, and both set the same cancel flags.
 * newInstance takes no arguments, so every instance is built the same way.
 */
package com.drarevel.android.presentation.mc;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CommentListDialogFragment extends DialogFragment {

    public static CommentListDialogFragment newInstance() {
        return new CommentListDialogFragment();
    }

    private ImageView dialogClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog runs, or it has no effect on the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.drarevel_mc_comment_list_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drarevel_mc_view_commentlist_tip, container);
        dialogClose = (ImageView) view.findViewById(R.id.comment_list_tip_close);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returning true consumes every touch on the content, so a tap inside it is not passed up
        // as a click on rl_cmt_tip_root, which would dismiss the dialog.
        view.findViewById(R.id.comment_list_tip_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        view.findViewById(R.id.rl_cmt_tip_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getDialog() returns null when the fragment is not shown as a dialog, so the null check
        // is needed. The same flags are also set in onCreateDialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is made cancelable here as well, so the flags hold even when the onCreateView
        // branch is skipped.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
