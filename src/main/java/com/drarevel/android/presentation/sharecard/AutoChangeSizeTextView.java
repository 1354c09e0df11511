/*
 * Text view that starts at a large text size and drops to a smaller one once the text wraps to
 * more lines than allowed. It reads the line limit and both sizes from styled attributes, falling
 * back to 2 lines, 16 sp and 22 sp. It repeats the check on every draw against the current width.
 * Only initAttr sets the large size, so once the view has shrunk it stays small for the life of
 * the view.
 */
package com.drarevel.android.presentation.sharecard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.drarevel.android.presentation.R;

public class AutoChangeSizeTextView extends AppCompatTextView {

    private int bigTextLines;
    private int smallTextSp;
    private int bigTextSp;
    private TextPaint mTextPaint;

    private static final int DEFAULT_BIG_TEXT_LINES = 2;
    private static final int DEFAULT_SMALL_TEXTSIZE_SP = 16;
    private static final int DEFAULT_BIG_TEXTSIZE_SP = 22;


    public AutoChangeSizeTextView(Context context) {
        this(context, null);
    }

    public AutoChangeSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoChangeSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.drarevel_sc_autochangesizetextview);
        // Read with getInteger and later passed to setTextSize(float), which treats the number as
        // sp.
        bigTextLines = typedArray.getInteger(R.styleable.drarevel_sc_autochangesizetextview_drarevel_sc_big_text_lines, DEFAULT_BIG_TEXT_LINES);
        smallTextSp = typedArray.getInteger(R.styleable.drarevel_sc_autochangesizetextview_drarevel_sc_small_sp, DEFAULT_SMALL_TEXTSIZE_SP);
        bigTextSp = typedArray.getInteger(R.styleable.drarevel_sc_autochangesizetextview_drarevel_sc_big_sp, DEFAULT_BIG_TEXTSIZE_SP);
        typedArray.recycle();
        setTextSize(bigTextSp);
        mTextPaint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Refitting runs before super.onDraw so the measurement uses the real width. Before layout
        // the width is 0, and refitText then does nothing.
        refitText(getText().toString(), getWidth());
        super.onDraw(canvas);
    }

    private void refitText(String text, int targetWidth) {
        if (targetWidth > 0) {
            // Padding is subtracted so wrapping matches the text area, for example width 300 with
            // 16 on each side gives 268.
            int availableWidth = targetWidth - getPaddingLeft() - getPaddingRight();
            float spacingMultiplier = getLineSpacingMultiplier();
            float spacingAdd = getLineSpacingExtra();
            StaticLayout layout = new StaticLayout(text, mTextPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);

            // With the defaults, text that breaks into 3 lines at 22 sp is switched to 16 sp.
            // setTextSize then triggers a new layout and draw, where the same check only reapplies
            // the small size.
            if (layout.getLineCount() > bigTextLines) {
                setTextSize(smallTextSp);
                // The paint is refreshed so that later measurements use the new size.
                mTextPaint = getPaint();
                StaticLayout smallLayout = new StaticLayout(text, mTextPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);
            }
        }
    }


}
