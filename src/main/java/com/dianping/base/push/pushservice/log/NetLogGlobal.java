/*
 * Process-wide static settings for the push log: a Context and a union-id source set by init, plus
 * an on/off switch that starts open.
 */
package com.dianping.base.push.pushservice.log;

import android.content.Context;

public class NetLogGlobal {
    public interface UnionidCallback {
        String unionid();
    }

    private static Context mContext;
    private static UnionidCallback unionidCallback;

    private static boolean isOpen = true;

    public static void init(Context context, UnionidCallback callback) {
        mContext = context;
        unionidCallback = callback;
    }

    /**
     * Returns empty without a callback, and send then skips the upload.
     */
    static String getUnionId() {
        return unionidCallback != null ? unionidCallback.unionid() : "";
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isOpen() {
        return isOpen;
    }

    public static void setOpen(boolean open) {
        isOpen = open;
    }
}
