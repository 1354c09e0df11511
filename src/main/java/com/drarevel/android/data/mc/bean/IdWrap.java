/*
 * Wraps a single long id so a response can carry only that value.
 */
package com.drarevel.android.data.mc.bean;

public class IdWrap {
    public long id;
}
