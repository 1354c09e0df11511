/*
 * Wraps an Android CountDownTimer and adds a running flag that callers can poll. Each tick sends
 * the whole seconds left, with a fixed text suffix, to the tick callback. start sets the flag, and
 * cancel or the natural finish clears it; the finish callback runs only on a natural finish.
 */
package com.meituan.android.yoda.util;

import android.os.CountDownTimer;

import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IEventParamCallback;

public class YodaCountDownTimer {

    private CountDownTimer countDownTimer;
    private boolean running = false;

    private YodaCountDownTimer(long millisInFuture, long countDownInterval, final IEventParamCallback<String>
            onTickListener, final IEventCallback finishListener) {
        // The tick callback is called without a null check, so it is required; the finish callback
        // may be null.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as 59.
                onTickListener.onEvent(String.valueOf(millisUntilFinished / 1000) + "s后重试");
            }

            @Override
            public void onFinish() {
                // Cleared before the callback runs, so a finish callback that reads isRunning sees
                // false.
                running = false;
                if (finishListener != null) {
                    finishListener.onEvent();
                }
            }
        };
    }

    public static YodaCountDownTimer create(long millisInFuture, long countDownInterval,
                                            IEventParamCallback<String> onTickListener,
                                            IEventCallback finishListener) {
        return new YodaCountDownTimer(millisInFuture, countDownInterval, onTickListener, finishListener);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        countDownTimer.start();
    }

    public void cancel() {
        running = false;
        countDownTimer.cancel();
    }
}
