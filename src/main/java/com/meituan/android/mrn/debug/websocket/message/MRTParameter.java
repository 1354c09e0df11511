package com.meituan.android.mrn.debug.websocket.message;

/**
 * The JS-to-native call times gathered since the last report, as "module.method:ms" pairs.
 */
public class MRTParameter {
    private static final MRTParameter sInstance = new MRTParameter();
    private final StringBuilder mCalls = new StringBuilder();

    public static MRTParameter getInstance() {
        return sInstance;
    }

    synchronized void addCall(String method, long millis) {
        if (mCalls.length() > 0) {
            mCalls.append(',');
        }
        mCalls.append(method).append(':').append(millis);
    }

    /** The gathered times; reading them starts a new gathering. */
    public synchronized String getValue() {
        String value = mCalls.toString();
        mCalls.setLength(0);
        return value;
    }

    public synchronized void clear() {
        mCalls.setLength(0);
    }
}
