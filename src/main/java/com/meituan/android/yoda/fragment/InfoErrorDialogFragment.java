/*
 * Shows an error dialog with two buttons. newInstance() puts the message and both button labels
 * into the arguments bundle, but keeps the click listeners in plain fields. onViewCreated reads
 * the texts back through getContent and attaches whichever listeners are non-null. The dialog
 * style is applied in onCreate, before the view exists.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.android.yoda.R;

/**
 * The dialog when something wrong with user inputted info.
 */
public class InfoErrorDialogFragment extends DialogFragment {

    private static final String KEY_MAIN_CONTENT = "main_content";
    private static final String KEY_LEFT_CONTENT = "left_content";
    private static final String KEY_RIGHT_CONTENT = "right_content";

    /**
     * These listeners live only in memory, not in the arguments, so an instance recreated by the
     * system from its arguments starts with both of them null.
     */
    private View.OnClickListener mLeftOnClickListener;
    private View.OnClickListener mRightOnClickListener;

    static InfoErrorDialogFragment newInstance(String mainContent, String leftButtonText, final View.OnClickListener leftOnClickListener, String rightButtonText, final View.OnClickListener rightOnClickListener) {

        InfoErrorDialogFragment fragment = new InfoErrorDialogFragment();
        final Bundle bundle = new Bundle();
        // 消息体
        bundle.putString(KEY_MAIN_CONTENT, mainContent);
        // 左下Button的字
        bundle.putString(KEY_LEFT_CONTENT, leftButtonText);
        fragment.mLeftOnClickListener = leftOnClickListener;
        // 右下Button的字
        bundle.putString(KEY_RIGHT_CONTENT, rightButtonText);
        fragment.mRightOnClickListener = rightOnClickListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for YodaAlertDialogStyle to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_infoerrordialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView content = (TextView) view.findViewById(R.id.yoda_infoerror_content);
        content.setText(getContent(KEY_MAIN_CONTENT));

        Button leftBtn = (Button) view.findViewById(R.id.yoda_infoerror_button_left);
        leftBtn.setText(getContent(KEY_LEFT_CONTENT));
        // A null listener leaves the button with no click handler of its own.
        if (mLeftOnClickListener != null) {
            leftBtn.setOnClickListener(mLeftOnClickListener);
        }

        Button rightBtn = (Button) view.findViewById(R.id.yoda_infoerror_button_right);
        rightBtn.setText(getContent(KEY_RIGHT_CONTENT));
        if (mRightOnClickListener != null) {
            rightBtn.setOnClickListener(mRightOnClickListener);
        }
    }

    /**
     * Returns the argument text for key, or an empty string when there are no arguments or the
     * stored value is null, so setText never receives null; for example, newInstance("msg", null,
     * l, "OK", r) shows a blank left button.
     */
    private String getContent(String key) {
        String content = "";
        if (getArguments() != null && getArguments().getString(key) != null) {
            content = getArguments().getString(key);
        }
        return content;
    }
}
