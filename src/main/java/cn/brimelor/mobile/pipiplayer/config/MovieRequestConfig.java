/*
 * Holds one globally shared network-status provider, which stays null until assigned.
 */
package cn.brimelor.mobile.pipiplayer.config;

import cn.brimelor.mobile.pipiplayer.provider.NetWorkStatusProvider;

public class MovieRequestConfig {

    public static NetWorkStatusProvider netWorkStatusProvider;

}
