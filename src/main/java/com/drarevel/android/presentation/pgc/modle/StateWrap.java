/*
 * Follow response body; PgcVideoDataRepository returns its state, or 0 when the body is null.
 */
package com.drarevel.android.presentation.pgc.modle;

public class StateWrap {
    public int state;
}
