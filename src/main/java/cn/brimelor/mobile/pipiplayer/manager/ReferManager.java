/*
 * Keeps up to five distinct activity names, most recent first, and reports the one before the
 * newest as the referrer.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import java.util.LinkedList;

public class ReferManager {

    private LinkedList<String> mActivityStack = new LinkedList<>();

    private ReferManager() {

    }

    public static ReferManager get() {
        return SingleInstanceHolder.instance;
    }

    public void add(String activityName) {
        if (mActivityStack.contains(activityName)) {
            mActivityStack.remove(activityName);
        }
        // Re-adding a name moves it to the front. Adding A then B gives [B, A] with refer A;
        // adding A again gives [A, B] with refer B.
        mActivityStack.addFirst(activityName);

        if (mActivityStack.size() > 5) {
            mActivityStack.removeLast();
        }
    }

    public String getRefer() {
        if (mActivityStack.size() < 2) {
            return "";
        }
        return mActivityStack.get(1);
    }

    private static class SingleInstanceHolder {
        private static ReferManager instance = new ReferManager();
    }

}
