/*
 * Wraps a TypedArray taken from the context's styled attributes, and each getter returns the
 * caller's default (null for drawables, "" for strings) when the underlying call throws. The
 * caller must call recycle() once when done. Getters used after that keep returning defaults,
 * because the recycled array throws.
 */
package com.meituan.android.yoda.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class SafeTypedArray {

    private TypedArray mTypedArray;

    private SafeTypedArray(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        mTypedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    public static SafeTypedArray newInstance(Context context, int[] attrs) {
        // With a null AttributeSet and zero style values, only values from the theme are resolved.
        return new SafeTypedArray(context, null, attrs, 0, 0);
    }

    public static SafeTypedArray newInstance(Context context, AttributeSet set, int[] attrs) {
        return new SafeTypedArray(context, set, attrs, 0, 0);
    }

    public static SafeTypedArray newInstance(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new SafeTypedArray(context, set, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * index is a position in the attrs array, not an attribute id: with attrs {a, b}, index 1
     * reads b.
     */
    public int getColor(int index, int defValue) {
        try {
            return mTypedArray.getColor(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public float getDimension(int index, float defValue) {
        try {
            // Returns unrounded pixels scaled by display metrics, while getDimensionPixelOffset
            // truncates to an int.
            return mTypedArray.getDimension(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        try {
            return mTypedArray.getDimensionPixelOffset(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Drawable getDrawable(int index) {
        try {
            // Also null when the attribute is not set, so null alone does not show that a failure
            // happened.
            return mTypedArray.getDrawable(index);
        } catch (Exception e) {
            return null;
        }
    }

    public int getInt(int index, int defValue) {
        try {
            return mTypedArray.getInt(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public int getResourceId(int index, int defValue) {
        try {
            return mTypedArray.getResourceId(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public boolean getBoolean(int index, boolean defValue) {
        try {
            return mTypedArray.getBoolean(index, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public String getString(int index) {
        try {
            // An undefined attribute gives null and only an exception gives "", so callers may see
            // either.
            return mTypedArray.getString(index);
        } catch (Exception e) {
            return "";
        }
    }

    public void recycle() {
        // Not wrapped: any exception here reaches the caller.
        mTypedArray.recycle();
    }

}
