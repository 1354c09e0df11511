package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 可闪烁提示的文字: startFlash 闪烁 flashCount 次
 */
public class PercentTextView extends AppCompatTextView {

    private int flashCount = 1;

    public PercentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashCount(int flashCount) {
        this.flashCount = flashCount;
    }

    public void startFlash() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(flashCount * 2 - 1);
        startAnimation(animation);
    }
}
