package com.dianping.sharkpush;

import android.util.SparseArray;

/**
 * Push messages by command over the shark channel. Callers register a callback for a command and
 * get an id to unregister with. This build has no shark connection, so no message arrives.
 */
public class SharkPush {
    private static final SparseArray<SharkPushRequest> requests = new SparseArray<>();
    private static int nextId = 1;
    private static volatile boolean ready;

    public static void init() {
        ready = true;
    }

    public static boolean isSharkPushReady() {
        return ready;
    }

    public static int registerPush(String cmd, SharkPushRequest.PushCallback callback) {
        if (cmd == null || callback == null) {
            throw new IllegalArgumentException("cmd and callback are required");
        }
        synchronized (requests) {
            int id = nextId++;
            requests.put(id, new SharkPushRequest(cmd, 0, callback));
            return id;
        }
    }

    public static void unRegisterPush(int requestId) {
        synchronized (requests) {
            requests.remove(requestId);
        }
    }
}
