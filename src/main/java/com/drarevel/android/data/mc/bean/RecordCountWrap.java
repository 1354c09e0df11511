/*
 * Carries one markedCount integer read from a response.
 */
package com.drarevel.android.data.mc.bean;

public class RecordCountWrap {
    public int markedCount;
}
