/*
 * Carries one download's result code, byte count, elapsed time and error text.
 */
package com.meituan.android.mrn.update;

import java.io.Serializable;

@Deprecated
public class MRNUrlModel implements Serializable {
    public int code;
    public int responseBytes;
    public int responseTime;
    public String errorMsg;
}
