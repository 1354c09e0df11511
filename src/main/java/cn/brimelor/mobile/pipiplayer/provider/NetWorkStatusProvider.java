/*
 * Declares one check, netWorkAvailable, which reports whether a network connection can be used.
 */
package cn.brimelor.mobile.pipiplayer.provider;

public interface NetWorkStatusProvider {
    boolean netWorkAvailable();
}
