package com.dianping.picassocontroller.debug;

/**
 * One live-load update: the changed layout file, its JS and the project it belongs to.
 */
public class PicassoDebugData {
    public String agentName;
    public String jsData;
    public String projectName;
}
