package com.drarevel.android.presentation.qanswer.fragement;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Intro shown before a user asks their first question about a movie.
 */
public class SubmitQuestionDialogFragment extends DialogFragment {

    public static SubmitQuestionDialogFragment newInstance() {
        return new SubmitQuestionDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提问须知")
                .setMessage("请围绕影片提问，问题会推荐给看过的用户回答。")
                .setPositiveButton("知道了", null)
                .create();
    }
}
