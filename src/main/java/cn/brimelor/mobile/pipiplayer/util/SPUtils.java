package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户和应用状态的 SharedPreferences, 值的类型由默认值/写入值决定
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    public static final String cid = "cid";
    public static final String cookie = "cookie";
    public static final String first = "first";
    public static final String hasBind = "hasBind";
    public static final String haslogin = "haslogin";
    public static final String hasnotice = "hasnotice";
    public static final String hasregister = "hasregister";
    public static final String hasshowactivity = "hasshowactivity";
    public static final String hasupdateapp = "hasupdateapp";
    public static final String identifier = "identifier";
    public static final String isloginbyphone = "isloginbyphone";
    public static final String isrequestok = "isrequestok";
    public static final String isvip = "isvip";
    public static final String lastmodifytime = "lastmodifytime";
    public static final String lastnum = "lastnum";
    public static final String lasttime = "lasttime";
    public static final String member_nickname = "member_nickname";
    public static final String paychannel = "paychannel";
    public static final String photo = "photo";
    public static final String qq = "qq";
    public static final String qq_key = "qq_key";
    public static final String resolution = "resolution";
    public static final String tempguest = "tempguest";
    public static final String third = "third";
    public static final String uid = "uid";
    public static final String upload_token = "upload_token";
    public static final String userinfo = "userinfo";
    public static final String username = "username";
    public static final String vipEndDate = "vipEndDate";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
