/*
 * Shows one error message in a fragment whose text lives in a static field, so setError can be
 * called before any instance or view exists. The text is copied into the view when the view is
 * built and again whenever visibility changes, and every instance shows the last value set.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;

public final class InfoErrorFragment extends BaseFragment {
    /**
     * Shared by every instance and null until setError runs, so a view built before any call shows
     * no text.
     */
    private static String mText;
    /**
     * Shows the error text.
     */
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining nested fragments is not allowed by the platform, so the instance is kept
        // across configuration changes only when it is top-level.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_infoerror, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(final View view) {
        mTextView = (TextView) view.findViewById(R.id.yoda_error_textView1);
        mTextView.setText(mText);
        processChooseOtherTypeView(view, R.id.yoda_error_choose_other_type, "b_eidl1in8", null);
    }

    public static void setError(String text) {
        mText = text;
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // Re-reads the static text so that a setError made after the view exists appears here;
        // this relies on initView having already set mTextView.
        mTextView.setText(mText);
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    int getType() {
        return 2147483642;
    }

    @Override
    void recycle() {}

    @Override
    String getCid() {
        return this.getClass().getName();
    }
}
