package cn.brimelor.mobile.pipiplayer.luacher;

import android.app.Application;

/**
 * One start-up step. InitManager calls init on the starting thread and asyncInit on its background
 * thread; tag names the step in the log.
 */
public abstract class AbstractAppInit {

    public void init(Application application) {
    }

    public void asyncInit(Application application) {
    }

    public abstract String tag();
}
