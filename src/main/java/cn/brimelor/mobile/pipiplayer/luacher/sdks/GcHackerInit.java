package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stops the runtime's finalizer watchdog, which kills the process when one finalize() runs too
 * long. Where the runtime has no such daemon, nothing changes.
 */
public class GcHackerInit extends AbstractAppInit {

    @Override
    public void init(Application application) {
        super.init(application);
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = clazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object watchdog = instance.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
        } catch (Throwable e) {
            Log.w(tag(), "finalizer watchdog not stopped: " + e);
        }
    }

    @Override
    public String tag() {
        return "GcHackerInit";
    }
}
