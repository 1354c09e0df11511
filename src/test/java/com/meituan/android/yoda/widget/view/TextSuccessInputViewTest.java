package com.meituan.android.yoda.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSuccessInputViewTest {

    private static void press(TextSuccessInputView view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void digitTypedAfterRightArrowFillsTheNextFrame() {
        TextSuccessInputView view = new TextSuccessInputView(RuntimeEnvironment.getApplication())
                .midTextLength(2).inputType(InputType.TYPE_CLASS_NUMBER);

        press(view, KeyEvent.KEYCODE_1);
        press(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(view, KeyEvent.KEYCODE_2);

        assertTrue(view.isValid());
        assertEquals("12", view.getFullStr());
    }
}
