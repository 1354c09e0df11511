/*
 * The value entries become event properties, and extraData goes under "extra".
 */
package com.drarevel.android.analyse;

import java.util.Map;

public class SaEventData {
    public Map<String, String> value;
    public Object extraData;
}
