package cn.brimelor.mobile.pipiplayer.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 输入校验与文字格式化
 */
public class StringUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]*$");

    public static boolean checkPhoneValide(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean checkEmailValide(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * 密码长度为6~20位
     */
    public static boolean checkPasswordLengthValide(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * 密码只能包含字母或数字
     */
    public static boolean hasIllegalCharacter(String password) {
        return password != null && !LETTER_OR_DIGIT.matcher(password).matches();
    }

    /**
     * 验证码: 4~6位数字
     */
    public static boolean checkAuthcodeValide(String authcode) {
        return isNumber(authcode) && authcode.length() >= 4 && authcode.length() <= 6;
    }

    public static boolean isNumber(String str) {
        return !TextUtils.isEmpty(str) && NUMBER.matcher(str).matches();
    }

    /**
     * 超过 max 显示为 max+
     */
    public static String hideMorenum(int num, int max) {
        return num > max ? max + "+" : String.valueOf(num);
    }

    /**
     * 手机号中间四位用*代替
     */
    public static String hideMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * cookie 只保留第一个 ; 之前的 name=value
     */
    public static String subString(String cookie) {
        int end = cookie.indexOf(';');
        return end < 0 ? cookie : cookie.substring(0, end);
    }

    /**
     * 秒数转为 时:分:秒
     */
    public static String convertTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为 刚刚/几分钟前/几小时前/几天前/日期
     */
    public static String friendly_time(String time) throws Exception {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 去掉空格、制表符和换行
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
    }

    /**
     * 点赞数: 一万以上显示为 x.x万
     */
    public static String showLikeNum(int num) {
        return num >= 10000 ? String.format(Locale.CHINA, "%.1f万", num / 10000f) : String.valueOf(num);
    }

    public static String getSharePlatformName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            case TENCENT:
                return "腾讯微博";
            case RENREN:
                return "人人网";
            default:
                return "邮件";
        }
    }
}
