// Stand-in for React Native's listener told when the JS bridge goes idle or busy (called on the JS thread).
package com.facebook.react.bridge;

public interface NotThreadSafeBridgeIdleDebugListener {
    void onTransitionToBridgeIdle();

    void onTransitionToBridgeBusy();
}
