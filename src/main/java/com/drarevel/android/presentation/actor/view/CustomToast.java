/*
 * Wraps an Android Toast around an inflated custom layout whose text view gets a rounded dark
 * background, padding and white text. The static makeToast builds an instance, applies the text, a
 * centered position with offsets and the duration, then returns it so the caller can call show.
 */
package com.drarevel.android.presentation.actor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.android.presentation.actor.R;
import com.drarevel.utils.DimenUtils;

/**
 * @desc: 自定义toast
 */
public class CustomToast {

    private Context context;
    private TextView tvToast;
    private View toastView;
    private Toast toast;

    /**
     * 构造 获取context 生成toast...
     *
     * @param context
     */
    public CustomToast(Context context) {
        this.context = context;
        // The toast is created first and its view is attached at the end of the constructor; the
        // private setters depend on both toast and tvToast being ready.
        toast = new Toast(context);
        toastView = View.inflate(context, R.layout.drarevel_actor_custom_toast_view, null);
        tvToast = (TextView) toastView.findViewById(R.id.tv_toast_content);
        tvToast.setBackgroundResource(R.drawable.drarevel_actor_bg_80_000000_rad4);
        // Padding is 14dp left and right and 10dp top and bottom, converted to pixels.
        tvToast.setPadding(DimenUtils.dp2px(14),
                DimenUtils.dp2px(10), DimenUtils.dp2px(14), DimenUtils.dp2px(10));
        tvToast.setTextColor(context.getResources().getColor(R.color.drarevel_actor_ffffffff));
        toast.setView(toastView);
    }

    /**
     * 设置内容 变更toast包含的textView
     *
     * @param text
     */
    private void setText(String text) {
        tvToast.setText(text);
    }

    /**
     * 设置持续时间
     *
     * @param duration
     */
    private void setDuration(int duration) {
        // Passed unchanged to Toast.setDuration, which takes Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
    }

    /**
     * 创建并初始化自定义布局的toast
     *
     * @param context
     * @param text
     * @param xOffset
     * @param yOffset
     * @param duration
     */
    public static CustomToast makeToast(Context context, String text, int xOffset, int yOffset, int duration) {
        CustomToast customToast = new CustomToast(context);
        customToast.setText(text);
        customToast.setGravity(xOffset, yOffset);
        customToast.setDuration(duration);
        return customToast;
    }

    /**
     * 位置偏移
     */
    private void setGravity(int xOffset, int yOffset) {
        // Gravity is fixed to CENTER, so the offsets are measured from the middle of the screen.
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
    }


    /**
     * 显示toast
     */
    public void show() {
        toast.show();
    }
}
