/*
 * A RecyclerView whose fling keeps the horizontal velocity as given and scales only the vertical
 * velocity down.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 主要作用：重定义fling的力度
 */
public class FlingRecyclerView extends RecyclerView {

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The vertical velocity is multiplied by 0.7 and the cast truncates toward zero, so 3000
        // becomes 2100 and -1001 becomes -700.
        return super.fling(velocityX, (int) (velocityY * 0.7));
    }
}
