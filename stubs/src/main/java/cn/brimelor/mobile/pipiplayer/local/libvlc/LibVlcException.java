/*
 * Stand-in for the player's native decoder library (LibVLC), which can't run here: thrown when the
 * library can't be set up.
 */
package cn.brimelor.mobile.pipiplayer.local.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException(String message) {
        super(message);
    }
}
