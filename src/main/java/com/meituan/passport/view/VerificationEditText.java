/*
 * EditText for entering a verification code. It keeps the cursor pinned at the end of the text and
 * drops touches that arrive too soon after the previous one.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class VerificationEditText extends PassportEditText {
    /**
     * time of the last ACTION_DOWN
     */
    private long lastTime = 0;

    public VerificationEditText(Context context) {
        super(context);
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        //光标永远在最后，不在弹出软键盘时会触动到光标，所以这里进行处理
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // swallow touches that come within 500 ms of the previous one
        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            long nowTime = System.currentTimeMillis();
            // lastTime is updated even when a touch is swallowed. With downs at 1000, 1300 and
            // 1700 ms, only the first gets through, because each gap is under 500 ms.
            if(nowTime - lastTime < 500) {
                lastTime = nowTime;
                // Returning true consumes the event, so the base EditText never receives it.
                return true;
            }
            lastTime = nowTime;
        }

        return super.onTouchEvent(event);
    }
}
