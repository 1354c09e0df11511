package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * A wheel to pick one of the adapter's items.
 */
public class WheelView extends NumberPicker {

    public interface WheelAdapter {
        int getItemsCount();

        String getItem(int index);

        /** The longest item's length, or 0 when unknown. */
        int getMaximumLength();
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter adapter) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) {
            items[i] = adapter.getItem(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setWrapSelectorWheel(false);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }
}
