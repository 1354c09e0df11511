package com.meituan.passport;

/**
 * A parent that lets its children handle back first.
 */
public interface OnBackExtension {
    void addToBackList(Object fragment, BackClickCompat.OnBackClicked onBackClicked);

    void onResume(Object object);
}
