/*
 * Shows a clear button for a host EditText only while that field is focused and holds text, and
 * empties the field when the button is tapped. The view starts hidden. setControlerView adds a
 * text watcher and a focus listener to the host, and both feed into updateVisibility. It also sets
 * the click handler that calls clearText.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Clear button for an EditText, shown only while the text is non-empty and focused.
 */
public final class PassportClearTextView extends AppCompatImageView{

    private EditText hostEditText;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after every edit and reads focus from the host, because a text change does not
        // carry focus state.
        @Override
        public void afterTextChanged(Editable s) {
            updateVisibility(s, hostEditText.hasFocus());
        }
    };


    public PassportClearTextView(Context context) {
        this(context, null);
    }

    public PassportClearTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassportClearTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI(){

        // Stays hidden until setControlerView finds focused, non-empty text.
        setVisibility(View.GONE);
    }


    public void setControlerView(EditText editText){
        hostEditText = editText;
        hostEditText.addTextChangedListener(textWatcher);
        // Replaces any focus listener already set on the host, since an Android view holds only
        // one.
        hostEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                updateVisibility(hostEditText.getText(), hasFocus);
            }
        });

        // Syncs visibility right away, so a field that is already focused and pre-filled shows the
        // button without waiting for an edit.
        updateVisibility(editText.getText(), editText.hasFocus());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        });
    }

    private void updateVisibility(Editable s, boolean hasFocus){
        if (TextUtils.isEmpty(s) || !hasFocus) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void clearText(){
        // Does nothing before setControlerView is called. Otherwise, setting empty text fires
        // afterTextChanged, which hides the button again.
        if (hostEditText != null) {
            hostEditText.setText("");
        }
    }
}
