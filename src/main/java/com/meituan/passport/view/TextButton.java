package com.meituan.passport.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.passport.clickaction.ClickAction;

/**
 * A text that runs a click action when tapped, after an optional listener that runs first.
 */
public class TextButton extends AppCompatTextView {
    private ClickAction clickAction;
    private View.OnClickListener beforeClickActionListener;

    public TextButton(Context context) {
        this(context, null);
    }

    public TextButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(v -> {
            if (beforeClickActionListener != null) {
                beforeClickActionListener.onClick(v);
            }
            if (clickAction != null) {
                clickAction.onClick(v);
            }
        });
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    public void setBeforeClickActionListener(View.OnClickListener listener) {
        this.beforeClickActionListener = listener;
    }
}
