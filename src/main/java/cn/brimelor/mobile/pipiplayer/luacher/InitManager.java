package cn.brimelor.mobile.pipiplayer.luacher;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered start-up steps in the order they were registered: doInit on the calling
 * thread, doAsyncInit on one background thread. A step that throws is logged and the next one runs.
 */
public class InitManager {
    private static final String TAG = "InitManager";
    private final ProcessSpec processSpec;
    private final List<AbstractAppInit> inits = new ArrayList<>();

    public InitManager(ProcessSpec processSpec) {
        this.processSpec = processSpec;
    }

    public void registerOnAllProcess(AbstractAppInit init) {
        inits.add(init);
    }

    public void registerOnMainProcess(AbstractAppInit init) {
        if (processSpec.isMainProcess()) {
            inits.add(init);
        }
    }

    public void doAsyncInit(final Application application) {
        final List<AbstractAppInit> steps = new ArrayList<>(inits);
        Thread thread = new Thread(() -> {
            for (AbstractAppInit init : steps) {
                try {
                    init.asyncInit(application);
                } catch (Throwable e) {
                    Log.e(TAG, init.tag() + " asyncInit failed", e);
                }
            }
        }, "AsyncAppInit");
        thread.setDaemon(true);
        thread.start();
    }

    public void doInit(Application application) {
        for (AbstractAppInit init : inits) {
            try {
                init.init(application);
            } catch (Throwable e) {
                Log.e(TAG, init.tag() + " init failed", e);
            }
        }
    }
}
