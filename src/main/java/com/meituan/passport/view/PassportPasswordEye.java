/*
 * Toggles whether the bound password EditText shows its characters, and stores the current mode as
 * an Integer tag on this view. Each click calls toggleShow, which flips the tag and then calls the
 * no-argument eyeShow. eyeShow(boolean) sets the tag directly instead of flipping it. eyeShow
 * reads the tag, sets this view's selected state for the icon, and swaps the field's
 * transformation method. The tag starts as hidden, so the field is masked as soon as
 * setControlerView binds it.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <p>
 * Describe:密码可见开关
 */
public final class PassportPasswordEye extends AppCompatImageView {

    /**
     * Tag values for masked and plain text. Any other tag value matches neither switch case, so
     * nothing changes.
     */
    private static final int EYE_HIDE = 0;
    private static final int EYE_SHOW = 1;

    EditText controlerView;

    public PassportPasswordEye(Context context) {
        this(context, null);
    }

    public PassportPasswordEye(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassportPasswordEye(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(v -> toggleShow());

        setTag(EYE_HIDE);
    }


    public void setControlerView(EditText editText){

        this.controlerView = editText;

        eyeShow();
    }


    private void eyeShow(){
        // A missing tag is treated as hidden.
        Integer eyeTag = (Integer) getTag();
        if(eyeTag == null) {
            eyeTag = EYE_HIDE;
        }

        switch (eyeTag) {
            case EYE_HIDE:
                setSelected(false);
                if (controlerView != null) {
                    controlerView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (!TextUtils.isEmpty(controlerView.getText())) {
                        // Puts the cursor after the last character once the transformation has
                        // been swapped. This is skipped for empty text.
                        controlerView.setSelection(controlerView.getText().length());
                    }

                }
                break;

            case EYE_SHOW:
                setSelected(true);
                if (controlerView != null) {
                    // Shows characters as typed, with no masking.
                    controlerView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (!TextUtils.isEmpty(controlerView.getText())) {
                        controlerView.setSelection(controlerView.getText().length());
                    }
                }
                break;
        }
    }

    public void toggleShow() {
        Integer eyeTag = (Integer) getTag();
        // Any tag other than hidden flips to hidden, so SHOW (1) becomes HIDE (0) and HIDE becomes
        // SHOW.
        if(eyeTag == EYE_HIDE) {
            setTag(EYE_SHOW);
        } else {
            setTag(EYE_HIDE);
        }

        eyeShow();
    }

    public void eyeShow(boolean show) {
        if (show) {
            setTag(EYE_SHOW);
        } else {
            setTag(EYE_HIDE);
        }
        eyeShow();
    }
}
