// Stand-in for React Native's listener told when a batch of view-hierarchy changes from JS is applied.
package com.facebook.react.uimanager.debug;

public interface NotThreadSafeViewHierarchyUpdateDebugListener {
    void onViewHierarchyUpdateFinished();
}
