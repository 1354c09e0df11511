package com.drarevel.utils.lifecycle;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Headless platform fragment that forwards its host's lifecycle to the added callbacks.
 */
@Deprecated
public final class LifecycleFragment extends Fragment {
    private final LifecycleDelegate mDelegate = new LifecycleDelegate();

    void addLifecycleCallback(LifecycleCallback callback) {
        mDelegate.addLifecycleCallback(callback);
    }

    void removeLifecycleCallback(LifecycleCallback callback) {
        mDelegate.removeLifecycleCallback(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate.onCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        mDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }
}
