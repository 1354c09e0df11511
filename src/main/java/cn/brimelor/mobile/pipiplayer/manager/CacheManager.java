/*
 * Wraps one SharedPreferences file, named mt_cache and obtained through
 * DrareVelSharedPreferencesProvider, behind typed getters and setters for app settings and
 * one-time flags. The holder class creates the instance lazily, and each accessor reads or writes
 * a single key. Setters use apply, so a write lands in memory at once and reaches disk
 * asynchronously. Some keys embed BaseConfig.versionCode so their flags start over after an app
 * update, and the guide check compares a stored version number against the running version code.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.provider.DrareVelSharedPreferencesProvider;

/**
 * 统一的属性配置管理类
 */

public final class CacheManager {

    private final String LOCATION_REMINDER_TIME = "loaction_reminder_time";//定位提醒时间
    private final String VIDEO_AUTO_PLAY = "video_auto_play";//视频自动播放设置
    private final String MAIN_NEWS_TIP = "main_news_tip";//消息开关
    private final String APP_GUIDE = "app_guide_version";//是否显示引导页，判断版本号来判读
    private final String APP_PRIVILEGE_SHOWED = "app_privilege_showed";//申请权限说明页
    private final String APP_PRIVACY_POLICY_GRANTED = "app_privacy_policy_granted";//隐私协议是否同意
    /**
     * Compared both with the stored guide value and with the running version code divided by 10,
     * so it has to match the release it belongs to.
     */
    private int GUIDE_VERSION = 830;//引导页的版本号
    private SharedPreferences mSharedPre;//配置管理
    /**
     * The version code is appended at class load. With a version code of 8301 the key is
     * mpttoast8301, so a new version reads a fresh key and gets the getter's default.
     */
    public static final String CACHE_MPT_TOAST = "mpttoast" + BaseConfig.versionCode;
    public static final String CACHE_MPT_SHARK = "shark" + BaseConfig.versionCode;
    private static final String CACHE_GUIDELINE = "guideline" + BaseConfig.versionCode;
    private static final String CACHE_GETTICKET_GUIDE = "getticketguideline" + BaseConfig.versionCode;
    public static final String NOTICE_ID = "notice_id";//通知的标识符
    public static final String FLAG_NEW_ICON = "flag_new_icon";//新春NEWICON标签
    public static final String TAG_TOAST_MGE_INFO = "tag_toast_mge_info";
    private static final String UPLOAD_USER_ONLINE_STATUS_FLAG = "upload_user_online_status_flag";
    private static final String ACCOUNT_VIP_LEVEL = "user_vip_level%s";
    private static final String IAMGE_OPTIMIZE_FLAG = "image_optimize_flag";
    public static final String SKIN_FILE_PATH = "skin_file_path";
    public static final String SKIN_FILE_MD5 = "skin_file_md5";

    private CacheManager() {
        mSharedPre = DrareVelSharedPreferencesProvider.getSharedPreferences("mt_cache");
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once across threads.
     */
    private static class CacheHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static final CacheManager getInstance() {
        return CacheHolder.INSTANCE;
    }

    public static final String VIDEO_PLAY_WITHOUT_WIFI_WARNING_TIME = "video_lay_without_wifi_warning_time";

    /**
     * 获取视频播放警告时间
     *
     * @return
     */
    public long getVideoPlayWithoutWifiWarningTime() {
        return mSharedPre.getLong(VIDEO_PLAY_WITHOUT_WIFI_WARNING_TIME, 0);
    }

    /**
     * 设置 视频播放警告时间
     */
    public void setVideoPlayWithoutWifiWarningTime(long time) {
        mSharedPre.edit().putLong(VIDEO_PLAY_WITHOUT_WIFI_WARNING_TIME, time).apply();
    }

    public boolean getFlagGuide() {
        return mSharedPre.getBoolean(CACHE_GUIDELINE, false);
    }

    public void setFlagGuide(boolean flag) {
        mSharedPre.edit().putBoolean(CACHE_GUIDELINE, flag).apply();
    }

    public boolean getGetTicketGuideFlag() {
        return mSharedPre.getBoolean(CACHE_GETTICKET_GUIDE, false);
    }

    public void setGetTicketGuideFlag(boolean flag) {
        mSharedPre.edit().putBoolean(CACHE_GETTICKET_GUIDE, flag).apply();
    }

    public boolean getToastMptEventsFlag() {
        return mSharedPre.getBoolean(CACHE_MPT_TOAST, false);
    }

    public void setToastMptEventsFlag(boolean flag) {
        mSharedPre.edit().putBoolean(CACHE_MPT_TOAST, flag).apply();
    }

    public boolean getSharkModeFlag() {
        // Unlike the other flags, this one defaults to true when nothing has been stored for the
        // current version.
        return mSharedPre.getBoolean(CACHE_MPT_SHARK, true);
    }

    public void setSharkModeFlag(boolean flag) {
        mSharedPre.edit().putBoolean(CACHE_MPT_SHARK, flag).apply();
    }

    public boolean getToastMgeEventsFlag() {
        return mSharedPre.getBoolean(TAG_TOAST_MGE_INFO, false);
    }

    public void setToastMgeEventsFlag(boolean flag) {
        mSharedPre.edit().putBoolean(TAG_TOAST_MGE_INFO, flag).apply();
    }

    public void setUploadUserOnlineStatusFlag(String moudle, long dates) {
        // The key is the module name followed by the constant suffix, so each module keeps its own
        // timestamp; getUploadUserOnlineStatusFlag returns 0 for a module that was never written.
        mSharedPre.edit().putLong(moudle + UPLOAD_USER_ONLINE_STATUS_FLAG, dates).apply();
    }

    public long getUploadUserOnlineStatusFlag(String moudle) {
        return mSharedPre.getLong(moudle + UPLOAD_USER_ONLINE_STATUS_FLAG, 0);
    }

    public int getCurrentUserLevel(long userId) {
        // The key is the constant text with the decimal user id appended, giving one entry per
        // user; -1 is returned when no level was stored for that id.
        return mSharedPre.getInt(ACCOUNT_VIP_LEVEL + userId, -1);
    }


    public void setCurrentUserLevel(long userId, int level) {
        mSharedPre.edit().putInt(ACCOUNT_VIP_LEVEL + userId, level).apply();
    }

    public String getSkinFileMd5() {
        return mSharedPre.getString(SKIN_FILE_MD5, "");
    }

    public void setSkinFileMd5(String skinFileMd5) {
        mSharedPre.edit().putString(SKIN_FILE_MD5, skinFileMd5).apply();
    }

    public String getSkinFilePath() {
        return mSharedPre.getString(SKIN_FILE_PATH, "");
    }

    public void setSkinFilePath(String path) {
        mSharedPre.edit().putString(SKIN_FILE_PATH, path).apply();
    }

    public String getOptimizeImageEventsFlag() {
        // Returns the string FIT when no value has been stored.
        return mSharedPre.getString(IAMGE_OPTIMIZE_FLAG, "FIT");
    }

    public void setOptimizeImageEventsFlag(String flag) {
        mSharedPre.edit().putString(IAMGE_OPTIMIZE_FLAG, flag).apply();
    }

    //region loaction_reminder
    public long getLocationReminderTime() {
        return mSharedPre.getLong(LOCATION_REMINDER_TIME, 0);
    }

    public void setLocationReminderTime(long mtime) {
        mSharedPre.edit().putLong(LOCATION_REMINDER_TIME, mtime).apply();
    }
    //end region


    //region video_autoplay
    public boolean getVideoAutoPlay() {
        return mSharedPre.getBoolean(VIDEO_AUTO_PLAY, false);
    }

    public void setVideoAutoPlay(boolean isAutoPlay) {
        mSharedPre.edit().putBoolean(VIDEO_AUTO_PLAY, isAutoPlay).apply();
    }
    //end region

    //region main_news_tip
    public boolean getMainNewsTip() {
        return mSharedPre.getBoolean(MAIN_NEWS_TIP, false);
    }

    public void setMainNewsTip(boolean isTip) {
        mSharedPre.edit().putBoolean(MAIN_NEWS_TIP, isTip).apply();
    }
    //end region


    //region app_guide
    public void setAppGuideShowed() {
        // Stores GUIDE_VERSION itself rather than true, so isAppGuideShowed can tell which guide
        // release was seen.
        mSharedPre.edit().putInt(APP_GUIDE, GUIDE_VERSION).apply();
    }

    /**
     * 引导页是否已经显示过
     *
     * @return
     */
    public boolean isAppGuideShowed() {
        // Integer division drops the last digit. Version code 8301 gives 830 and goes on to the
        // stored check, while 8400 gives 840 and reports the guide as already shown without
        // reading storage.
        if (BaseConfig.versionCode / 10 != GUIDE_VERSION) {
            return true;
        }


        // A missing entry reads as 0, which never equals GUIDE_VERSION, so a fresh install sees
        // false.
        return mSharedPre.getInt(APP_GUIDE, 0) == GUIDE_VERSION;
    }

    public void setAppPrivacyPolicyGranted(boolean isGranted) {
        mSharedPre.edit().putBoolean(APP_PRIVACY_POLICY_GRANTED, isGranted).apply();
    }

    /**
     * 隐私协议是否已经同意
     *
     * @return
     */
    public boolean isAppPrivacyPolicyGranted() {
        return mSharedPre.getBoolean(APP_PRIVACY_POLICY_GRANTED, false);
    }

    /**
     * 标记权限使用说明已显示过
     */
    public void setAppPrivilegeShowed() {
        mSharedPre.edit().putBoolean(APP_PRIVILEGE_SHOWED, true).apply();
    }

    public boolean isAppPrivilegeShowed() {
        return mSharedPre.getBoolean(APP_PRIVILEGE_SHOWED, false);
    }
    //end region

}
