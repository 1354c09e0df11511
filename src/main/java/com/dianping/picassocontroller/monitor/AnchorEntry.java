/*
 * Records wall-clock timestamps in a concurrent map keyed by anchor name plus a phase suffix,
 * starting with an entry-point mark taken at construction. A phase is marked with an optional
 * prepare, then start, then end. End computes the phase cost and, once a hook is set, posts it
 * through a handler so the hook receives name, cost and prepare time on that handler's thread.
 * endAndReport does the same and also sends the cost to the monitoring service. Generated keys
 * share one process-wide counter, and toJSONObject exports every recorded mark.
 */
package com.dianping.picassocontroller.monitor;

import android.os.Handler;
import android.os.Message;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoEnvironment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AnchorEntry {
    public static final String VC_LOAD = "vc_load";
    public static final String VC_LAYOUT = "vc_layout";
    public static final String VC_COMPUTE = "vc_compute";
    public static final String VC_PMODEL = "vc_pmodel";
    public static final String VC_LAYOUT_CHILD = "vc_layout_child";
    public static final String VC_JS_LAYOUT_CHILD = "vc_js_layout_child_";

    public static final String CONTROLLER_CREATE = "controller_create";
    public static final String CONTROLLER_INVOKE_PREFIX = "controller_invoke";
    public static final String CONTROLLER_DESTROY = "controller_destroy";

    public static final String ENTRY_POINT = "entry_point";
    public static final String INIT_ALL = "init_all";
    public static final String INIT_INJECT = "init_inject";
    public static final String INIT_MATRIX_JS = "init_matrix_js";
    public static final String INIT_MODULE_JS = "init_module_js";
    public static final String INIT_MAPPING = "init_mapping";

    /**
     * Static, so the ids from wrapUniqueId and wrapInvokeMethodProcess keep increasing across
     * every instance.
     */
    private static AtomicInteger sUniqueId = new AtomicInteger();

    private AnchorHook hook;
    private SafeHandler safeHandler;
    /**
     * Keys are the anchor name plus a suffix such as "_start", so marking the same phase again
     * overwrites the earlier time.
     */
    private Map<String, Long> timeAnchors = new ConcurrentHashMap<>();
    /**
     * 0 keeps no arguments in invoke keys, -1 keeps all of them, and any other value caps how many
     * are kept.
     */
    public int numOfKeepingArguments = 2;
    public AnchorEntry() {
        markAnchor(ENTRY_POINT);
    }

    /**
     * this() marks a fresh entry point first; putAll then replaces it with the source's entry
     * point, if the source has one, along with all its other marks.
     */
    public AnchorEntry(AnchorEntry anchorEntry) {
        this();
        timeAnchors.putAll(anchorEntry.timeAnchors);
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     * Before this call, end() posts nothing.
     */
    public void setHook(AnchorHook anAnchorHook) {
        safeHandler = new SafeHandler(this);
        hook = anAnchorHook;
    }

    private void markAnchor(String name) {
        long curTimeMillis = System.currentTimeMillis();
        timeAnchors.put(name, curTimeMillis);
    }

    public void prepare(String anchorName) {
        markAnchor(anchorName + "_prepare");
    }

    public void start(String anchorName) {
        markAnchor(anchorName + "_start");
    }

    /**
     * start(anchorName) must have been marked first, since its timestamp is unboxed in both
     * branches. Example: prepare at 1000, start at 1030, end at 1100 gives prepare 30 and cost
     * 100. Without prepare, the cost is 1100 - 1030 = 70.
     */
    public void end(String anchorName) {
        markAnchor(anchorName + "_end");
        Long parseTimeStamp = timeAnchors.get(anchorName + "_prepare");
        Long startTimeStamp = timeAnchors.get(anchorName + "_start");
        Long endTimeStamp = timeAnchors.get(anchorName + "_end");
        int parseCost;
        long prepareCost;
        if (parseTimeStamp != null) {
            prepareCost = startTimeStamp - parseTimeStamp;
            parseCost = (int) (endTimeStamp - parseTimeStamp);
        } else {
            prepareCost = 0;
            parseCost = (int) (endTimeStamp - startTimeStamp);
        }
        if (safeHandler != null) {
            AnchorBean bean = new AnchorBean();
            bean.name = anchorName;
            bean.cost = parseCost;
            bean.prepare = prepareCost;
            // Delivery is asynchronous on the handler's Looper, so the hook runs after end() has
            // returned.
            Message.obtain(safeHandler, 0, bean).sendToTarget();
        }
    }

    public void endAndReport(String anchorName, String key, int networkStatus) {
        markAnchor(anchorName + "_end");
        Long parseTimeStamp = timeAnchors.get(anchorName + "_prepare");
        Long startTimeStamp = timeAnchors.get(anchorName + "_start");
        Long endTimeStamp = timeAnchors.get(anchorName + "_end");
        int parseCost;
        long prepareCost;
        if (parseTimeStamp != null) {
            prepareCost = startTimeStamp - parseTimeStamp;
            parseCost = (int) (endTimeStamp - parseTimeStamp);
        } else {
            prepareCost = 0;
            parseCost = (int) (endTimeStamp - startTimeStamp);
        }
        if (safeHandler != null) {
            AnchorBean bean = new AnchorBean();
            bean.name = anchorName;
            bean.cost = parseCost;
            bean.prepare = prepareCost;
            Message.obtain(safeHandler, 0, bean).sendToTarget();
        }
        // The monitor report is sent even when no hook was set.
        CatMonitorService.instance(PicassoEnvironment.globalContext).doMonitor(key, parseCost, networkStatus);
    }

    public boolean hasEnd(String anchorName) {
        return timeAnchors.get(anchorName + "_end") != null;
    }

    /**
     * For example, "load" becomes "load@7". String.valueOf turns a null prefix into "null".
     */
    public String wrapUniqueId(String prefix) {
        return String.valueOf(prefix) + "@" + sUniqueId.incrementAndGet();
    }

    public String wrapInvokeMethodProcess(String controllerMethodName, Object ...arguments) {
        StringBuilder processKey = new StringBuilder(CONTROLLER_INVOKE_PREFIX);
        processKey.append(":").append(controllerMethodName);
        if (arguments != null && arguments.length > 0 && numOfKeepingArguments != 0) {
            processKey.append(",args: ");
            int argsCount = numOfKeepingArguments == -1 ?
                    arguments.length : Math.min(arguments.length, numOfKeepingArguments);
            for (int i = 0; i < argsCount ; i++) {
                processKey.append(arguments[i]).append(",");
            }
        }
        processKey.append("@").append(sUniqueId.incrementAndGet());
        return processKey.toString();
    }

    public JSONObject toJSONObject() {
        JSONBuilder dataBuilder = new JSONBuilder();
        for (String anchorName : timeAnchors.keySet()) {
            dataBuilder.put(anchorName, timeAnchors.get(anchorName));
        }
        return dataBuilder.toJSONObject();
    }

    private static class AnchorBean {
        int cost;
        String name;
        long prepare;
    }

    /**
     * Holds the entry only weakly, so pending messages do not keep it alive. A message that
     * arrives after the entry is collected is dropped.
     */
    private static class SafeHandler extends Handler {
        final WeakReference<AnchorEntry> ref;

        SafeHandler(AnchorEntry anAnchorEntry) {
            ref = new WeakReference<AnchorEntry>(anAnchorEntry);
        }

        @Override
        public void handleMessage(Message msg) {
            AnchorEntry entry = ref.get();
            if (entry == null) return;
            if (entry.hook != null && msg.obj instanceof AnchorBean) {
                entry.hook.onAnchor(((AnchorBean) msg.obj).name, ((AnchorBean)msg.obj).cost, ((AnchorBean)msg.obj).prepare);
            }
        }
    }
}
