package com.meituan.android.mrn.debug.websocket.message;

/**
 * Records when JS started a native call, so the panel can show JS-to-native times.
 */
public class MRTUtil {

    public static void appendCallStartTime(int moduleID, int methodID, long timestamp) {
        MRTParameter.getInstance().addCall(moduleID + "." + methodID, System.currentTimeMillis() - timestamp);
    }
}
