/*
 * Holds one public mutable static flag that stays false until some caller assigns it.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public class Constants {

    /**
     * 允许非wifi移动流量下使用视频feed接口
     */
    public static boolean VIDEO_FEED_WIFI = false;
}
