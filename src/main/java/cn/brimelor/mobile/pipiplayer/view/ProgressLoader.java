package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class ProgressLoader extends ProgressBar {

    public ProgressLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
