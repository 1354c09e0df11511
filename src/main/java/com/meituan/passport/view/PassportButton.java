package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;

import java.util.ArrayList;
import java.util.List;

/**
 * A button enabled only while every input it depends on says it may be (e.g. a valid number and
 * a complete code), and its own controller too.
 */
public class PassportButton extends TextButton {
    private final List<boolean[]> states = new ArrayList<>();
    private final List<IPassportEnableControler> controlers = new ArrayList<>();
    private IPassportEnableControler ownControler;

    public PassportButton(Context context) {
        this(context, null);
    }

    public PassportButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PassportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The button follows the given input's enable state from now on.
     */
    public void addEnableControler(IEnableAction action) {
        action.addEnableAction(newControler(false));
    }

    /**
     * A further switch of the button, on until set otherwise.
     */
    public IPassportEnableControler getEnableControler() {
        if (ownControler == null) {
            ownControler = newControler(true);
        }
        return ownControler;
    }

    private IPassportEnableControler newControler(boolean initial) {
        final boolean[] state = {initial};
        states.add(state);
        IPassportEnableControler controler = enable -> {
            state[0] = enable;
            update();
        };
        controlers.add(controler);
        update();
        return controler;
    }

    private void update() {
        boolean enabled = true;
        for (boolean[] state : states) {
            enabled &= state[0];
        }
        setEnabled(enabled);
    }
}
