/*
 * A toast that shows text in its own inflated layout, sized from the theme's textSize and given a
 * minimum width of 120 dp. The makeText factories build the toast, set its text and then set its
 * duration.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class TextToast extends BaseToast {

    /**
     * Passed as the unit to TypedValue.applyDimension; 1 is COMPLEX_UNIT_DIP, so at density 2.0
     * the 120 dp minimum becomes 240 px.
     */
    private static final int DP_TO_PX = 1;
    private static final int MINIMUM_WIDTH_IN_DP = 120;
    private TextView mTextView;

    public TextToast(Context context) {
        super(context);

        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.textSize});
        // Falls back to 16 px when the theme has no textSize; the value is already in pixels, so
        // setTextSize below uses COMPLEX_UNIT_PX to avoid scaling it twice.
        int size = array.getDimensionPixelSize(0, 16);
        array.recycle();

        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.drarevel_common_view_toast_text, null);

        setContentView(view);
        view.setMinimumWidth(
            (int) TypedValue.applyDimension(DP_TO_PX, MINIMUM_WIDTH_IN_DP, context.getResources().getDisplayMetrics()));

        mTextView = (TextView) view.findViewById(R.id.toast_text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setText(int resId) {
        mTextView.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        mTextView.setText(s);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        TextToast result = new TextToast(context);

        result.setText(text);
        result.setDuration(duration);

        return result;
    }

    /**
     * Resolves the text first, so an unknown id throws NotFoundException before any toast is
     * built.
     */
    public static Toast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
