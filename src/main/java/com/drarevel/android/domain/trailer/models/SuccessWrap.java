/*
 * Wrapper for a single success flag.
 */
package com.drarevel.android.domain.trailer.models;

public class SuccessWrap {
    public boolean success;
}
