/*
 * Stand-in for the player's native decoder library (LibVLC): one entry of the play list.
 */
package cn.brimelor.mobile.pipiplayer.local.libvlc;

public class Media {
    private final String location;

    public Media(LibVLC libVLC, String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
