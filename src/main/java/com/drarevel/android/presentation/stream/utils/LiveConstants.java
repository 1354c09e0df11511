/*
 * Holds shared keys and message-type codes for live streaming. It also holds four static
 * credentials that stay null or zero until config copies them in, so config must run before
 * anything reads those fields.
 */
package com.drarevel.android.presentation.stream.utils;

public class LiveConstants {

    public static final String KEY_LIVE_ROOM_ID = "key_live_room_id";//当前房间ID

    public static int SDKAPPID;
    public static String LICENCE_URL; // 互动直播的 licence
    public static String SECRETKEY;
    public static String LICENCE_KEY; // 互动直播的 key

    /**
     * Overwrites all four values on every call, and nothing checks for null or zero.
     */
    public static void config(String licenceUrl, String licenceKey, String secretKey, int sdkAppId) {
        LICENCE_URL = licenceUrl;
        LICENCE_KEY = licenceKey;
        SECRETKEY = secretKey;
        SDKAPPID = sdkAppId;
    }

    /**
     * Message type definition.
     */
    public static final int TEXT_TYPE = 0;// 普通的聊天消息

    /**
     * IM消息自定义类型
     */
    public static final int IMCMD_PAILN_TEXT = 1;
    /**
     * These command codes reuse values 1 to 3, which the member and praise types below also use,
     * so an int only has meaning together with its scheme.
     */
    public static final int IMCMD_ENTER_LIVE = 2;
    public static final int IMCMD_EXIT_LIVE = 3;
    public static final int IMCMD_PRAISE = 4;
    public static final int IMCMD_DANMU = 5;

    /**
     * Avim/Message type definition.
     */
    public static final int MEMBER_ENTER = 1;// 成员加入消息类型
    public static final int MEMBER_EXIT = 2;// 成员退出消息类型
    public static final int PRAISE = 3;// 点赞消息类型
}
