package com.dianping.picassoclient.config;

/**
 * The client's remote settings: how many JS requests to gather into one, how long to wait before
 * sending them (ms), and whether to serve cached JS only (degrade).
 */
public interface IPicassoClientConfig {

    int bundle();

    int interval();

    boolean degradeSwitch();

    /** Fetches the settings again from the config server. */
    void requestConfig();
}
