/*
 * Response holder with a single success flag, read by the spamVideo and deleteVideoComment
 * mappings.
 */
package com.drarevel.android.presentation.littlevideo.modle;

public class SuccessWrap {
    public boolean success;
}
