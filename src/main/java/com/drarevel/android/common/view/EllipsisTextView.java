/*
 * Shows text in a vertical layout with an arrow, collapsing the text to a maximum line count and
 * expanding it again on click. mState holds none, collapsed (SHRINKUP) or expanded (SPREAD). flag
 * records whether the line count has been checked since the last click or reset. setDesc and
 * clicks lead to a layout pass in which onLayout checks the line count once. Short text hides the
 * arrow; long text posts InnerRunnable, which toggles the state, sets the arrow drawable's level
 * and reports the result to OnStateChanged.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文本控件，显示超出默认行数省略，支持展开功能
 */
public class EllipsisTextView extends LinearLayout implements View.OnClickListener {
    private static final int COLLAPSIBLE_STATE_NONE = 0;
    private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private static final int COLLAPSIBLE_STATE_SPREAD = 2;
    private TextView content;
    private InnerRunnable innerRunnable;
    private ImageView arrow;
    /**
     * True once onLayout has checked the line count; clicks and reset clear it so the next layout
     * checks again.
     */
    private boolean flag;
    private int defaultMaxLineNum;
    private int mState;
    private OnClick onClick;
    private OnStateChanged onStateChanged;

    public EllipsisTextView(Context context) {
        this(context, null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        innerRunnable = new InnerRunnable();
        View root = inflate(context, R.layout.drarevel_common_view_ellipsistextview, this);
        content = (TextView) root.findViewById(R.id.content);
        arrow = (ImageView) root.findViewById(R.id.arrow);
        mState = COLLAPSIBLE_STATE_NONE;
        flag = false;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drarevel_common_EllipsisTextView);
        defaultMaxLineNum = a.getInt(R.styleable.drarevel_common_EllipsisTextView_drarevel_common_view_max_line, 3);
        int textColor = a.getColor(R.styleable.drarevel_common_EllipsisTextView_android_textColor, 0xff000000);
        content.setTextColor(textColor);
        // The default size of 13 is in pixels, because it is applied with COMPLEX_UNIT_PX.
        int textSize = a.getDimensionPixelOffset(R.styleable.drarevel_common_EllipsisTextView_android_textSize, 13);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int lineSpaceExtra = a.getDimensionPixelOffset(R.styleable.drarevel_common_EllipsisTextView_android_lineSpacingExtra, 0);
        content.setLineSpacing(lineSpaceExtra, 1);
        int arrowAlign = a.getInt(R.styleable.drarevel_common_EllipsisTextView_drarevel_common_view_arrow_align, 1);
        a.recycle();
        // Align 0 is left, 1 (the default) is right and 2 is center; any other value keeps the
        // layout's default gravity.
        switch (arrowAlign) {
            case 0:
                setGravity(Gravity.LEFT);
                break;
            case 1:
                setGravity(Gravity.RIGHT);
                break;
            case 2:
                setGravity(Gravity.CENTER);
                break;
        }
        setOnClickListener(this);
    }

    public final void setDesc(CharSequence charSequence) {
        content.setText(charSequence);
        // On a fresh view, new text moves NONE to SPREAD so that the first posted toggle collapses
        // it. An existing collapsed or expanded state is kept.
        mState = mState == COLLAPSIBLE_STATE_NONE ? COLLAPSIBLE_STATE_SPREAD : mState;
        requestLayout();
    }

    @Override
    public void onClick(View view) {
        // Clearing the flag before requestLayout makes the next onLayout run the check again and,
        // for long text, post another toggle.
        flag = false;
        if (onClick != null) {
            onClick.onClick(view);
        }
        requestLayout();
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs once per flag reset, although onLayout is called repeatedly.
        if (!flag) {
            flag = true;
            // Example with the default limit of 3: two lines set state NONE, hide the arrow and
            // allow 4 lines, while five lines post the toggle instead.
            if (content.getLineCount() <= defaultMaxLineNum) {
                mState = COLLAPSIBLE_STATE_NONE;
                arrow.setVisibility(GONE);
                content.setMaxLines(defaultMaxLineNum + 1);
            } else {
                // Posted rather than run here, so setMaxLines and the visibility change happen
                // after the current layout pass.
                post(innerRunnable);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns to the initial state, so the next setDesc starts again from SPREAD and its text gets
     * collapsed.
     */
    public void reset() {
        flag = false;
        mState = COLLAPSIBLE_STATE_NONE;
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    public void setDefaultMaxLineNum(int defaultMaxLineNum) {
        // Does not clear flag, so the new limit is applied at the next check after a click or
        // reset.
        this.defaultMaxLineNum = defaultMaxLineNum;
    }

    public int getDefaultMaxLineNum() {
        return defaultMaxLineNum;
    }

    public interface OnClick {
        void onClick(View view);
    }

    public interface OnStateChanged {
        void onStateChanged(boolean spread);
    }

    class InnerRunnable implements Runnable {
        @Override
        public void run() {
            boolean spread = true;
            // Expanded to collapsed: limit the text to the default line count, set arrow level 0
            // and report false.
            if (mState == COLLAPSIBLE_STATE_SPREAD) {
                content.setMaxLines(defaultMaxLineNum);
                mState = COLLAPSIBLE_STATE_SHRINKUP;
                // Requires the arrow in the inflated layout to have a drawable; otherwise
                // getDrawable returns null here.
                arrow.getDrawable().setLevel(0);
                arrow.setVisibility(VISIBLE);
                spread = false;
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                content.setMaxLines(Integer.MAX_VALUE);
                mState = COLLAPSIBLE_STATE_SPREAD;
                arrow.getDrawable().setLevel(1);
                arrow.setVisibility(VISIBLE);
            } else {
                spread = false;
            }
            if (onStateChanged != null) {
                onStateChanged.onStateChanged(spread);
            }
        }
    }
}
