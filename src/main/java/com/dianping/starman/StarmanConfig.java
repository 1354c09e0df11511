/*
 * Holds process-wide download settings in static fields: thread counts for picture and big-file
 * downloads, network timeouts, a redirect limit and switch, and a debug flag. Each numeric getter
 * treats its default as a floor and returns the stored value only when it reaches that default. So
 * an unset field, which is 0, or any smaller setting yields the default instead.
 */
package com.dianping.starman;

public class StarmanConfig {

    private static final int DEFAULT_MIX_PICTURE_THREAD_NUMBER = 4;
    private static final int DEFAULT_MIX_BIGFILE_THREAD_NUMBER = 2;
    private static final int DEFAULT_REDIRECT_TIME = 3;
    private static final int DEFAULT_MIX_READ_TIME = 60 * 1000;
    private static final int DEFAULT_MIX_CONNECT_TIME = 60 * 1000;


    private static int pictureThreadNumber;

    private static int redirectMax;

    /**
     * Starts enabled; only setRedirectSwitch changes it.
     */
    private static boolean global_redirect_switch = true;

    private static int bigfileThreadNumber;
    private static int networkReadTime;
    private static int networkConnectTime;

    public static boolean getRedirectSwitch() {
        return global_redirect_switch;
    }

    /**
     * An instance method although it writes a static field, so callers need a StarmanConfig object
     * and the change is seen through every instance.
     */
    public void setRedirectSwitch(boolean redirect_switch) {
        global_redirect_switch = redirect_switch;
    }

    /**
     * setPictureThreadNumber(2) still reads 4 here, while 8 reads 8.
     */
    public static int getPictureThreadNumber() {
        if (pictureThreadNumber < DEFAULT_MIX_PICTURE_THREAD_NUMBER) {
            return DEFAULT_MIX_PICTURE_THREAD_NUMBER;
        }
        return pictureThreadNumber;
    }

    public static int getBigFileThreadNumber() {
        if (bigfileThreadNumber < DEFAULT_MIX_BIGFILE_THREAD_NUMBER) {
            return DEFAULT_MIX_BIGFILE_THREAD_NUMBER;
        }
        return bigfileThreadNumber;
    }

    public static int getNetworkReadTimeout() {
        // Timeouts are in milliseconds with a floor of 60000, so any setting below one minute, 0
        // included, reads as 60000.
        if (networkReadTime < DEFAULT_MIX_READ_TIME) {
            return DEFAULT_MIX_READ_TIME;
        }
        return networkReadTime;
    }

    public static int getNetworkConnectTimeout() {
        if (networkConnectTime < DEFAULT_MIX_CONNECT_TIME) {
            return DEFAULT_MIX_CONNECT_TIME;
        }
        return networkConnectTime;
    }

    /**
     * A limit below 3, including the unset 0, reads as 3.
     */
    public static int getRedirectMaxTimes() {
        if (redirectMax < DEFAULT_REDIRECT_TIME) {
            return DEFAULT_REDIRECT_TIME;
        }
        return redirectMax;
    }

    private static boolean debug;

    public static void setDebug(boolean debug) {
        StarmanConfig.debug = debug;
    }

    public static boolean getDebug() {
        return debug;
    }

    @Deprecated
    public static void setRedirectMAXTimes(int redirectMAXTimes) {
        StarmanConfig.redirectMax = redirectMAXTimes;
    }

    public static void setPictureThreadNumber(int pictureThreadNumber) {
        StarmanConfig.pictureThreadNumber = pictureThreadNumber;
    }

    public static void setBigfileThreadNumber(int bigfileThreadNumber) {
        StarmanConfig.bigfileThreadNumber = bigfileThreadNumber;
    }

    /**
     * Like setRedirectSwitch, an instance method writing static state; the getter still applies
     * the one-minute floor.
     */
    public void setNetworkConnectTimeout(int mills) {
        StarmanConfig.networkConnectTime = mills;
    }

    public static void setNetworkReadTimeout(int mills) {
        StarmanConfig.networkReadTime = mills;
    }
}
