/*
 * Looks up MRN scenes in the React page stack kept by ReactPageManager. getCurrentScene treats the
 * head entry of the stack as the top page. finishActivityWithRootTag scans from the head for the
 * scene whose root view carries a given tag and triggers its default back action. Both catch any
 * Throwable, so a failure shows only as a null result or as no action.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.ReactRootView;
import com.facebook.react.log.IReactPage;
import com.facebook.react.log.ReactPageManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.meituan.android.mrn.container.IMRNScene;

import java.util.LinkedList;

public class MRNUtils {
    /**
     * Get the scene on the current top page
     *
     * @return Returns null if not
     */
    public static IMRNScene getCurrentScene() {
        try {
            LinkedList<ReactPageManager.ReactPageEntry> reactPageStack = ReactPageManager.sharedInstance().getReactPageStack();
            if (reactPageStack != null && reactPageStack.size() > 0) {
                // Only the head entry is checked, so the result is null when the top page is not
                // an IMRNScene, even if a scene lies deeper in the stack.
                ReactPageManager.ReactPageEntry reactPageEntry = reactPageStack.peekFirst();
                if (reactPageEntry != null) {
                    IReactPage reactPage = reactPageEntry.getPage();
                    if (reactPage instanceof IMRNScene) {
                        return (IMRNScene) reactPage;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    public static void finishActivityWithRootTag(int rootTag) {
        try {
            LinkedList<ReactPageManager.ReactPageEntry> reactPageStack = ReactPageManager.sharedInstance().getReactPageStack();
            if (reactPageStack != null && reactPageStack.size() > 0) {
                for (ReactPageManager.ReactPageEntry entry : reactPageStack) {
                    if (entry != null) {
                        IReactPage reactPage = entry.getPage();
                        if (reactPage instanceof IMRNScene) {
                            IMRNScene iMRNScene = (IMRNScene) reactPage;
                            ReactRootView reactRootView = iMRNScene.getReactRootView();
                            DefaultHardwareBackBtnHandler defaultHardwareBackBtnHandler = iMRNScene.getDefaultHardwareBackBtnHandler();
                            // A scene matches only when it has a back handler and a root view
                            // whose tag equals rootTag. Invoking the default back press closes
                            // that page, and the break means at most one page is closed even if
                            // several share the tag.
                            if (defaultHardwareBackBtnHandler != null
                                    && reactRootView != null
                                    && reactRootView.getRootViewTag() == rootTag) {
                                defaultHardwareBackBtnHandler.invokeDefaultOnBackPressed();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }
}
