/*
 * Shows quoted text with a fold arrow, cutting it to a configured line count when it is longer and
 * expanding it on tap. After each setDesc or setContentDelete, reset() either restores the state
 * held in the caller's RefViewLayoutStatus or arms a one-time check in onLayout. That check posts
 * NormalLayoutTask when the text fits and ReLayoutTask when it does not. The status object is
 * written back at each change, so a reused row can restore its fold state without measuring again.
 */
package com.drarevel.android.common.view.refview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.R;
import com.drarevel.utils.DimenUtils;

public class RefEllipsisTextView extends LinearLayout implements View.OnClickListener {
    private TextView content;
    private ImageView arrow;
    private int defaultMaxLineNum;
    private ReLayoutTask innerRunnable;
    private NormalLayoutTask normalLayoutTask;
    /**
     * When true, the next onLayout counts text lines and picks a layout task. It is cleared at
     * once, so the check runs once per reset.
     */
    private boolean needEllispisteLayout = true;
    /**
     * Fold state owned by the caller. When null, every reset re-measures and nothing is written
     * back.
     */
    private RefViewLayoutStatus refViewLayoutStatus;
    private AfterUnfoldedClickListener afterUnfoldedClickListener;

    public RefEllipsisTextView(Context context) {
        this(context, null);
    }

    public RefEllipsisTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefEllipsisTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        innerRunnable = new ReLayoutTask();
        normalLayoutTask = new NormalLayoutTask();

        View contentTv = inflate(context, R.layout.drarevel_common_view_ellipsistextview, this);
        content = (TextView) contentTv.findViewById(R.id.content);
        arrow = (ImageView) contentTv.findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.drarevel_common_view_ellpistextview_arraw);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.topMargin = DimenUtils.dp2px(8);
        layoutParams.bottomMargin = 0;
        arrow.setLayoutParams(layoutParams);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.drarevel_common_EllipsisTextView);
        // The line limit defaults to 3, the text size to 13 px and the extra line spacing to 0.
        defaultMaxLineNum = typedArray.getInt(R.styleable.drarevel_common_EllipsisTextView_drarevel_common_view_max_line, 3);
        int aColor = typedArray.getColor(R.styleable.drarevel_common_EllipsisTextView_android_textColor, Color.BLACK);
        float aFontSize = typedArray.getDimensionPixelOffset(R.styleable.drarevel_common_EllipsisTextView_android_textSize, 13);
        float aIntervalSize = typedArray.getDimensionPixelOffset(R.styleable.drarevel_common_EllipsisTextView_android_lineSpacingExtra, 0);
        int arrowGravity = typedArray.getInt(R.styleable.drarevel_common_EllipsisTextView_drarevel_common_view_arrow_align, 1);
        typedArray.recycle();

        content.setTextColor(aColor);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, aFontSize);
        content.setLineSpacing(aIntervalSize, 1);
        // 0 aligns left, 1 aligns right (the default) and 2 centers. This is set as this layout's
        // gravity, so it places both children horizontally, and other values leave gravity
        // unchanged.
        switch (arrowGravity) {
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
    }

    public final void setDesc(CharSequence charSequence, RefViewLayoutStatus refViewLayoutStatus) {
        this.refViewLayoutStatus = refViewLayoutStatus;
        reset();
        content.setText(charSequence);
        // When the state is unmeasured, this layout pass runs the line-count check in onLayout.
        requestLayout();
    }

    public final void setContentDelete(RefViewLayoutStatus refViewLayoutStatus) {
        this.refViewLayoutStatus = refViewLayoutStatus;
        if (this.refViewLayoutStatus != null) {
            // Deleted content is marked as fitting, so reset takes the already-laid-out path:
            // arrow hidden, no line check, taps forwarded.
            this.refViewLayoutStatus.setStatus(RefViewLayoutStatus.LESS_3_LINE_LAYOUT);
        }
        reset();
        content.setText(getContext().getString(R.string.drarevel_common_reply_deleted));
    }

    @Override
    public void onClick(View v) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterUnfoldedClickListener != null) {
                    afterUnfoldedClickListener.onclick(v);
                }
            }
        });
        arrow.setVisibility(GONE);
        content.setMaxLines(Integer.MAX_VALUE);
        if (this.refViewLayoutStatus != null) {
            this.refViewLayoutStatus.setStatus(RefViewLayoutStatus.MORE_3_LINE_LAYOUT_EXPANDE);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (needEllispisteLayout) {
            needEllispisteLayout = false;
            // resetAll lifted the line limit, so this counts the lines of the full text. The tasks
            // are posted so their changes run after this layout pass rather than inside it. With
            // the default limit 3, four lines post ReLayoutTask and three post NormalLayoutTask.
            if (content.getLineCount() <= defaultMaxLineNum) {
                post(normalLayoutTask);
            } else {
                post(innerRunnable);
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    private void resetAll() {
        needEllispisteLayout = true;
        content.setMaxLines(Integer.MAX_VALUE);
        arrow.setVisibility(VISIBLE);
    }

    /**
     * Used for the fitting and expanded states: full text, no arrow, taps forwarded.
     */
    private void resetForLayoutAlready() {
        needEllispisteLayout = false;
        content.setMaxLines(Integer.MAX_VALUE);
        arrow.setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (afterUnfoldedClickListener != null) {
                    afterUnfoldedClickListener.onclick(v);
                }
            }
        });
    }

    /**
     * Restores truncation straight from the stored status without re-measuring. A tap then expands
     * the view through onClick.
     */
    private void resetForMoreThen3LineCut() {
        needEllispisteLayout = false;
        content.setMaxLines(defaultMaxLineNum);
        arrow.setVisibility(VISIBLE);
        setOnClickListener(this);
    }


    private void reset() {
        // Null or UN_LAYOUT re-measures, MORE_3_LINE_LAYOUT_CUT restores truncation, and the other
        // two states show the full text.
        if (refViewLayoutStatus == null || refViewLayoutStatus.getStatus() == RefViewLayoutStatus.UN_LAYOUT) {
            resetAll();
        } else {
            if (refViewLayoutStatus.getStatus() != RefViewLayoutStatus.MORE_3_LINE_LAYOUT_CUT) {
                resetForLayoutAlready();
            } else {
                resetForMoreThen3LineCut();
            }
        }
    }

    /**
     * Runs when the text fits within the limit: hides the arrow, forwards taps and records the
     * fitting state.
     */
    class NormalLayoutTask implements Runnable {
        @Override
        public void run() {
            arrow.setVisibility(GONE);
            content.setMaxLines(defaultMaxLineNum + 1);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (afterUnfoldedClickListener != null) {
                        afterUnfoldedClickListener.onclick(v);
                    }
                }
            });
            if (refViewLayoutStatus != null) {
                refViewLayoutStatus.setStatus(RefViewLayoutStatus.LESS_3_LINE_LAYOUT);
            }
        }
    }

    /**
     * Runs when the text exceeds the limit: cuts it to the limit with a trailing ellipsis, shows
     * the arrow and makes a tap expand the view.
     */
    class ReLayoutTask implements Runnable {
        @Override
        public void run() {
            content.setMaxLines(defaultMaxLineNum);
            content.setEllipsize(TextUtils.TruncateAt.END);
            arrow.setVisibility(VISIBLE);
            setOnClickListener(RefEllipsisTextView.this);
            if (refViewLayoutStatus != null) {
                refViewLayoutStatus.setStatus(RefViewLayoutStatus.MORE_3_LINE_LAYOUT_CUT);
            }
        }
    }

    /**
     * Receives taps once the text fits or is fully shown. RefView uses it to pass clicks on to its
     * own listener.
     */
    public interface AfterUnfoldedClickListener {
        void onclick(View v);

    }

    public void setOnAfterUnfoldedClickListener(AfterUnfoldedClickListener afterUnfoldedClickListener) {
        this.afterUnfoldedClickListener = afterUnfoldedClickListener;
    }

}
