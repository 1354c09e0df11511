/*
 * Declares two no-argument callbacks, one for progress, one for general updates.
 */
package cn.brimelor.mobile.pipiplayer.local.vlc.interfaces;

public interface IAudioPlayer {

    void updateProgress();

    void update();
}
