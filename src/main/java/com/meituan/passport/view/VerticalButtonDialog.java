/*
 * Builds a vertical stack of views for a dialog body, with message TextViews on top and tappable
 * button TextViews below. Each add method creates a styled TextView, adds it to this layout and
 * returns this, so calls can be chained. The button text color is read once in init, while message
 * styling comes from fixed resources.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.R;
import com.meituan.passport.utils.Utils;

/**
 * <p/>
 * Describe:垂直按钮的Dialog
 */
public final class VerticalButtonDialog extends LinearLayout{

    /**
     * Button text color, read once from Utils.getCommonTextColor when the view is constructed.
     */
    private int color_2;

    public VerticalButtonDialog(Context context) {
        super(context);

        init();
    }

    public VerticalButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

        setOrientation(LinearLayout.VERTICAL);

        color_2 = Utils.getCommonTextColor(getContext());
    }


    /**
     * 添加提示信息
     */
    public VerticalButtonDialog addMessage(String text){
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // Message color is a fixed resource, unlike buttons, which use color_2.
        textView.setTextColor(getResources().getColor(R.color.passport_black2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_top_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_left_right_padding),
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_message_bottom_padding));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Inserted at index 0 so messages sit above the buttons regardless of call order. When two
        // messages are added, the later one ends up on top.
        addView(textView, 0);
        return this;
    }



    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public VerticalButtonDialog addMessage(int resId) {
        String msg = getContext().getResources().getString(resId);
        return addMessage(msg);
    }

    /**
     * 添加选择按钮
     */
    public VerticalButtonDialog addButton(int stringRes,
                                          final OnClickListener listener) {
        return addButton(getContext().getResources().getString(stringRes), listener);
    }



    /**
     * 添加选择按钮
     */
    public VerticalButtonDialog addButton(String text,
                           final OnClickListener listener){

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color_2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Buttons have right-aligned text with right padding. Each gets a fixed height from a
        // dimension resource instead of wrapping its text.
        textView.setGravity(Gravity.RIGHT);
        textView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_right_padding), 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.passport_dialog_button_height));
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(listener);
        // Appended at the end, so buttons appear top to bottom in the order they were added, below
        // any messages.
        addView(textView);

        return this;
    }


}
