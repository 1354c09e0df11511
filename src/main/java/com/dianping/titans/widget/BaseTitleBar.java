package com.dianping.titans.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.titans.ui.ITitleBar;

import org.json.JSONObject;

/**
 * A web page's title bar: a content view in the middle (made by the subclass) and a button at each side
 * (LR on the left, RL on the right). Events of the content go to the OnTitleBarEventListener.
 */
public abstract class BaseTitleBar extends FrameLayout implements ITitleBar {

    public interface OnTitleBarEventListener {
        void onEvent(JSONObject event);
    }

    protected TextView mButtonLR;
    protected TextView mButtonRL;
    protected ITitleContent mTitleContent;
    protected OnTitleBarEventListener onTitleBarEventListener;

    public BaseTitleBar(Context context) {
        this(context, null);
    }

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public abstract ITitleContent createTitleContentView();

    public void initViews() {
        mButtonLR = createButton(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mButtonRL = createButton(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mTitleContent = createTitleContentView();
        if (mTitleContent instanceof View) {
            addView((View) mTitleContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
        }
    }

    private TextView createButton(int gravity) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return button;
    }

    public void setLRButton(String str, String imgName, boolean reload, View.OnClickListener click) {
        setButton(mButtonLR, str, imgName, click);
    }

    public void setRLButton(String str, String imgName, boolean reload, View.OnClickListener click) {
        setButton(mButtonRL, str, imgName, click);
    }

    /** Shows the button with its text, or the drawable named imgName; no text and no image hides it. */
    private void setButton(TextView button, String str, String imgName, View.OnClickListener click) {
        int icon = TextUtils.isEmpty(imgName) ? 0
                : getResources().getIdentifier(imgName, "drawable", getContext().getPackageName());
        button.setText(str);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setOnClickListener(click);
        button.setVisibility(TextUtils.isEmpty(str) && icon == 0 ? View.GONE : View.VISIBLE);
    }

    public void setOnTitleBarEventListener(OnTitleBarEventListener listener) {
        onTitleBarEventListener = listener;
    }

    public ITitleContent getTitleContent() {
        return mTitleContent;
    }

    @Override
    public void setTitleText(String title) {
        if (mTitleContent != null) {
            mTitleContent.setTitleText(title);
        }
    }
}
