// Stand-in for React Native's root view contract.
package com.facebook.react.uimanager;

import android.view.MotionEvent;

public interface RootView {
    void onChildStartedNativeGesture(MotionEvent androidEvent);

    void handleException(Throwable t);
}
