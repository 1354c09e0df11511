package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 标题栏: 左边返回, 中间标题, 右边按钮
 */
public class MyTitleBar extends LinearLayout {

    public interface ClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private final ImageView leftBtn;
    private final TextView titleText;
    private final TextView rightBtn;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftBtn = new ImageView(context);
        leftBtn.setImageResource(R.drawable.back_icon);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        rightBtn = new TextView(context);
        addView(leftBtn);
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightBtn);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleText.setText(a.getText(0));
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setBtnClickListener(final ClickListener listener) {
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }
}
