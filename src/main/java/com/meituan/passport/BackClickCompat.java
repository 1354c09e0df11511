/*
 * Routes a back press to the listener registered for whichever object last reported itself
 * resumed, keyed by that object's class name.
 */
package com.meituan.passport;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BackClickCompat implements OnBackExtension {

    /**
     * Keyed by class name, so a second instance of the same class replaces the first; values are
     * weak, so a collected listener counts as not handled.
     */
    protected Map<String, WeakReference<OnBackClicked>> backMap = new HashMap<>();

    private String currentKey;

    @Override
    public void addToBackList(Object fragment, OnBackClicked onBackClicked) {
        backMap.put(fragment.getClass().getName(), new WeakReference<>(onBackClicked));
    }

    @Override
    public void onResume(Object object) {
        if (object != null) {
            currentKey = object.getClass().getName();
        }
    }

    /**
     * Returns false when nothing has resumed, when there is no entry, or when the reference is
     * cleared.
     */
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(currentKey) && backMap.containsKey(currentKey)) {
            WeakReference<OnBackClicked> reference = backMap.get(currentKey);
            if (reference == null) {
                return false;
            } else {
                OnBackClicked listener = reference.get();
                if (listener == null) {
                    return false;
                } else {
                    return listener.onBackPressed();
                }
            }
        }
        return false;
    }

    public interface OnBackClicked {
        boolean onBackPressed();
    }
}
