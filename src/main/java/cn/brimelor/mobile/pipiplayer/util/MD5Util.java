package cn.brimelor.mobile.pipiplayer.util;

/**
 * 播放源判断
 */
public class MD5Util {

    private static final String PIPI_SOURCE = "pipi";

    /**
     * 是否皮皮自己的下载源(应用内边下边播)
     */
    public static boolean getCheckPiPiDownLoad(String source) {
        return PIPI_SOURCE.equalsIgnoreCase(source);
    }
}
