/*
 * Approval response body with one success flag, returned by both approve endpoints.
 */
package com.drarevel.android.presentation.pgc.modle;

public class SuccessBean {
    public boolean success;
}
