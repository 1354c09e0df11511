package com.drarevel.android.common.view;

import android.view.View;

/**
 * Views of one bound item, looked up by id.
 */
public interface QuickDataBinding {
    /** The item's root view. */
    View getView();

    <T extends View> T getView(int id);

    QuickDataBinding setText(int id, CharSequence text);

    QuickDataBinding setTextColor(int id, int color);

    QuickDataBinding setVisibility(int id, int visibility);

    QuickDataBinding setImageResource(int id, int resId);

    QuickDataBinding setOnClickListener(int id, View.OnClickListener listener);

    QuickDataBinding setOnTouchListener(int id, View.OnTouchListener listener);
}
