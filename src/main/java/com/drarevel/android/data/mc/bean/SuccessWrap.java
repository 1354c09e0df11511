/*
 * Holds one success flag, which is false until set.
 */
package com.drarevel.android.data.mc.bean;

public class SuccessWrap {
    public boolean success;
}
