package cn.brimelor.mobile.pipiplayer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public interface KeyBoardListener {
        void onSoftInputChange(boolean isShow);
    }

    public static void closeKeybord(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 可见区域比页面矮四分之一以上时认为软键盘已弹出, 变化时通知
     */
    public static void addOnSoftKeyBoardVisibleListener(Context context, Activity activity, final KeyBoardListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastShow;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight();
                boolean show = height > 0 && height - rect.bottom > height / 4;
                if (show != lastShow) {
                    lastShow = show;
                    listener.onSoftInputChange(show);
                }
            }
        });
    }
}
