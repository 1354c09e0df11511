/*
 * Shows and hides one loading dialog per FragmentManager, kept under the tag "progress". create
 * puts the message resource id into the arguments, onCreate reads it back, and onViewCreated puts
 * it into the inflated layout's text view. showProgressDialog reuses a ProgressDialogFragment
 * already under that tag and adds one only when it is not yet added. hideProgressDialog dismisses
 * whatever DialogFragment holds the tag.
 */
package com.meituan.passport.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.passport.R;

public class ProgressDialogFragment extends DialogFragment {
    private int msgResId = 0;
    private TextView textView;

    public static ProgressDialogFragment create(int msgResId) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msgResId", msgResId);
        progressDialogFragment.setArguments(args);
        return progressDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.PassportDialogFragment);
        if (getArguments() != null) {
            // The passport_loading default applies only when the key is missing; create always
            // stores it, so the value given to create is used as is.
            msgResId = getArguments().getInt("msgResId", R.string.passport_loading);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.passport_progress_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = (TextView) view.findViewById(R.id.passport_progress_text);
        textView.setText(msgResId);
    }


    /**
     * 显示对话框
     */
    public static void showProgressDialog(FragmentManager fragmentManager, int msgResId) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("progress");
        // An existing fragment keeps the message it was created with; msgResId is used only when a
        // new fragment is made here.
        if (!(fragment instanceof ProgressDialogFragment)) {
            fragment = ProgressDialogFragment.create(msgResId);
        }
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss lets this run after the host state is saved, where commit
            // would throw; the added dialog may then be lost on restore.
            fragmentManager.beginTransaction()
                    .add(fragment, "progress")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 关闭对话框
     */
    public static void hideProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag("progress");
        if (fragment instanceof DialogFragment && fragment.isAdded()) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

}
