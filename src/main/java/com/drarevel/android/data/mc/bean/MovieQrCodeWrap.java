/*
 * Holds one img string, the only field of this response wrapper.
 */
package com.drarevel.android.data.mc.bean;

public class MovieQrCodeWrap {
    public String img;
}
