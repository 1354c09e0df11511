// Stand-in for the BindingX library's helpers (outside code, no served package).
package com.alibaba.android.bindingx.core.internal;

import java.util.Map;

public class Utils {
    public static String getStringValue(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : value.toString();
    }

    /** A rotation in degrees brought into [0, 360). */
    public static float normalizeRotation(float degrees) {
        float r = degrees % 360;
        return r < 0 ? r + 360 : r;
    }
}
