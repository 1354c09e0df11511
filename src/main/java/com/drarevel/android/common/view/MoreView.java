/*
 * Builds a vertical layout from an inflated layout that holds a divider and a text view, and lets
 * callers set the text and the divider's visibility.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreView extends LinearLayout {
    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreView(Context context) {
        super(context);
        init();
    }

    private View divider;
    private TextView textView;

    private void init() {
        // Inflation is skipped in the layout editor preview, which leaves divider and textView
        // null there.
        if (!isInEditMode()) {
            setOrientation(VERTICAL);
            inflate(getContext(), R.layout.drarevel_common_view_more_layout, this);
            divider = findViewById(R.id.divider);
            textView = (TextView) findViewById(R.id.tv_text);
        }
    }

    public final void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Resolves the string resource and delegates, so both overloads set the same view.
     */
    public final void setText(int resourceId) {
        setText(getContext().getResources().getText(resourceId));
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

}
