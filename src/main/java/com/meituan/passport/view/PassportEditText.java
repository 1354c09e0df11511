package com.meituan.passport.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.module.PassportEnableCompat;

/**
 * An input whose text decides, by its rule, whether the buttons depending on it are enabled.
 */
public class PassportEditText extends AppCompatEditText implements IEnableAction {
    private final PassportEnableCompat enableCompat = PassportEnableCompat.getInstance();
    private EnableControler enableControler;
    private boolean enabledState;

    public PassportEditText(Context context) {
        this(context, null);
    }

    public PassportEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PassportEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnable();
            }
        });
    }

    /**
     * The rule deciding from the text whether dependants are enabled; applied at once.
     */
    public void setEnableControler(EnableControler controler) {
        this.enableControler = controler;
        updateEnable();
    }

    private void updateEnable() {
        enabledState = enableControler != null && getText() != null && enableControler.isEnable(getText());
        enableCompat.setEnable(enabledState);
    }

    @Override
    public void addEnableAction(IPassportEnableControler controler) {
        enableCompat.addEnableAction(controler);
        controler.enable(enabledState);
    }

    /**
     * The text, read when the request is sent.
     */
    public IParamAction<String> getParamAction() {
        return () -> getText() == null ? "" : getText().toString();
    }

    public interface EnableControler {
        boolean isEnable(Editable editable);
    }

    public interface TextChangeListener {
        void afterTextChanged(Editable editable);
    }
}
