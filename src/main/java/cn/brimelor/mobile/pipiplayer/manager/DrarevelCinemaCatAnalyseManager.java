/*
 * Reports the success or failure of one command to the CAT monitor as a ResponseEvent, with code
 * 2000 for success and FAILED_CODE_OTHER for failure.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import cn.brimelor.mobile.pipiplayer.cat.CatMonitorManager;
import cn.brimelor.mobile.pipiplayer.cat.ResponseEvent;

public class DrarevelCinemaCatAnalyseManager {

    public static final DrarevelCinemaCatAnalyseManager instance = new DrarevelCinemaCatAnalyseManager();

    public static final String COMMAND_WISH = "drarevel_cinemalist_success_rate";

    public static final int FAILED_CODE_OTHER = -1001;

    /**
     * Captured once when the static instance is created, so every report measures elapsed time
     * from class initialization, not from any single request. The long difference is cast to int
     * for the event.
     */
    private long time = System.currentTimeMillis();

    public void reportSucess() {
        ResponseEvent event = ResponseEvent.obtain();
        event.setTunnel(0);
        event.setCode(2000);
        event.setCommand(COMMAND_WISH);
        event.setTime(time);
        event.setResponseTime((int) (System.currentTimeMillis() - time));
        CatMonitorManager.get().sendEvent(event, 10);
    }

    public void reportFail() {
        ResponseEvent event = ResponseEvent.obtain();
        event.setTunnel(0);
        event.setCode(FAILED_CODE_OTHER);
        event.setCommand(COMMAND_WISH);
        event.setTime(time);
        event.setResponseTime((int) (System.currentTimeMillis() - time));
        CatMonitorManager.get().sendEvent(event, 10);
    }
}
