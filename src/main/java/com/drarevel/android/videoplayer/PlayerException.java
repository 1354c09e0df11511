/*
 * Checked exception carrying an error type code, the URL involved and a shared flag, optionally
 * wrapping the underlying cause.
 */
package com.drarevel.android.videoplayer;

public class PlayerException extends Exception {

    public final int type;
    public final String url;
    public final boolean isShared;

    public PlayerException(int type, String url, boolean shared) {
        this.type = type;
        this.url = url;
        isShared = shared;
    }

    public PlayerException(Throwable cause, int type, String url, boolean shared) {
        super(cause);
        this.type = type;
        this.url = url;
        isShared = shared;
    }
}
