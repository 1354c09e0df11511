package com.drarevel.android.common.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Looks up views by id under a root view and sets their common properties.
 */
public class QuickViewBinding {

    protected final View view;

    public QuickViewBinding(View view) {
        this.view = view;
    }

    protected <T extends View> T retrieveView(int id) {
        @SuppressWarnings("unchecked") T result = (T) view.findViewById(id);
        return result;
    }

    public <T extends View> T getView(int id) {
        return retrieveView(id);
    }

    public QuickViewBinding setText(int id, CharSequence text) {
        this.<TextView>retrieveView(id).setText(text);
        return this;
    }

    public QuickViewBinding setTextColor(int id, int color) {
        this.<TextView>retrieveView(id).setTextColor(color);
        return this;
    }

    public QuickViewBinding setTextSize(int id, float sp) {
        this.<TextView>retrieveView(id).setTextSize(sp);
        return this;
    }

    public QuickViewBinding setVisibility(int id, int visibility) {
        retrieveView(id).setVisibility(visibility);
        return this;
    }

    public QuickViewBinding setOnClickListener(int id, View.OnClickListener listener) {
        retrieveView(id).setOnClickListener(listener);
        return this;
    }

    public QuickViewBinding setTag(int id, Object tag) {
        retrieveView(id).setTag(tag);
        return this;
    }

    public QuickViewBinding setBackgroundResource(int id, int resId) {
        retrieveView(id).setBackgroundResource(resId);
        return this;
    }

    public QuickViewBinding setBackgroundColor(int id, int color) {
        retrieveView(id).setBackgroundColor(color);
        return this;
    }

    public QuickViewBinding setImageResource(int id, int resId) {
        this.<ImageView>retrieveView(id).setImageResource(resId);
        return this;
    }

    public QuickViewBinding setImageBitmap(int id, Bitmap bitmap) {
        this.<ImageView>retrieveView(id).setImageBitmap(bitmap);
        return this;
    }
}
