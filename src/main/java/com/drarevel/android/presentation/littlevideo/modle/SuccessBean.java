/*
 * Response holder with a single success flag.
 */
package com.drarevel.android.presentation.littlevideo.modle;

public class SuccessBean {

    public boolean success;

}
