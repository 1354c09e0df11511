// Stand-in for React Native's font registry: fonts registered by family and style for JS text.
package com.facebook.react.views.text;

import android.graphics.Typeface;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class ReactFontManager {
    private static ReactFontManager sInstance;
    private final Map<String, SparseArray<Typeface>> mFonts = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReactFontManager();
        }
        return sInstance;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        SparseArray<Typeface> family = mFonts.get(fontFamilyName);
        if (family == null) {
            family = new SparseArray<>();
            mFonts.put(fontFamilyName, family);
        }
        family.put(style, typeface);
    }
}
