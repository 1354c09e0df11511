/*
 * Builds the analytics payloads for login and registration outcomes and hands them to
 * StatisticsUtils, which writes them as view or click events. Each outcome method fills a fresh
 * map with result, status and type values and then picks one of two fixed model and category id
 * pairs. One pair is used for the china_mobile account type and for the one-tap methods, and the
 * other pair for every remaining case. Callers reach the methods through a lazily created shared
 * instance, and no state is kept between calls, so the methods can be called in any order.
 */
package com.meituan.passport.utils;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatisticsForLogin {
    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    private static StatisticsForLogin statisticsForLogin = null;

    private StatisticsForLogin() {}

    /**
     * Returns the shared instance, creating it on the first call and returning that same object
     * afterwards.
     */
    public static StatisticsForLogin getInstance() {
        if (statisticsForLogin == null) {
            statisticsForLogin = new StatisticsForLogin();
        }
        return statisticsForLogin;
    }

    /**
     * 同账号成功
     */
    public void statisticsForSSOLoginSucceed(FragmentActivity fragmentActivity, String accountType) {
        // A new map is built on every call, so values from one event never carry over to the next.
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "同账号");
        map.put("type", "登录");
        // TextUtils.equals returns false when only accountType is null, so a null account type
        // falls through to the else pair.
        if (TextUtils.equals(accountType, "china_mobile")) {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
        } else {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
        }
    }
    /**
     * 同账号失败
     */
    public void statisticsForSSOLoginFail(FragmentActivity fragmentActivity, String accountType){
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "同账号");
        map.put("type", "登录");
        if (TextUtils.equals(accountType, "china_mobile")) {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
        } else {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
        }
    }

    /**
     * 第三方登录成功
     */
    public void statisticsForOauthLoginSucceed(FragmentActivity fragmentActivity, String accountType) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "第三方登录");
        map.put("type", "登录");
        if (TextUtils.equals(accountType, "china_mobile")) {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
        } else {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
        }
    }

    /**
     * 第三方失败
     */
    public void statisticsForOauthLoginFail(FragmentActivity fragmentActivity, String accountType) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "第三方登录");
        map.put("type", "登录");
        if (TextUtils.equals(accountType, "china_mobile")) {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
        } else {
            StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
        }
    }

    /**
     * 第三方点击
     */
    public void statisticsForOauthClick(FragmentActivity fragmentActivity, String loginType, String metaKey) {
        // Maps the third-party key to the short button_name value, for example "weixin" becomes
        // "wx"; any key not listed becomes "other".
        String buttonName;
        // A switch on a String throws NullPointerException when the value is null, so metaKey and
        // loginType must both be non-null here.
        switch (metaKey) {
            case "tencent":
                buttonName = "qq";
                break;
            case "weixin":
                buttonName = "wx";
                break;
            case "china_mobile":
                buttonName = "mobile";
                break;
            default:
                buttonName = "other";
                break;
        }
        // Only "account", "dynamic" and "china_mobile" login types record a click, and any other
        // login type records nothing. buttonName is read only in the china_mobile branch.
        switch (loginType) {
            case "account":
            case "dynamic":
                // Each of these clicks is sent without extra values, using an id chosen by
                // metaKey. A metaKey outside the three listed cases sends no event at all.
                switch (metaKey) {
                    case "tencent":
                        StatisticsUtils.clickEvent(fragmentActivity, "b_yfpqcotg", "c_hvcwz3nv");
                        break;
                    case "weixin":
                        StatisticsUtils.clickEvent(fragmentActivity, "b_2ynl0c3j", "c_hvcwz3nv");
                        break;
                    case "china_mobile":
                        StatisticsUtils.clickEvent(fragmentActivity, "b_fui1o3ib", "c_hvcwz3nv");
                        break;
                }
                break;
            case "china_mobile":
                // Here the click carries button_name, so one model id covers every provider. For
                // example, metaKey "tencent" sends button_name "qq".
                Map<String, Object> map = new HashMap<>();
                map.put("button_name", buttonName);
                StatisticsUtils.clickEvent(fragmentActivity, "b_group_5q644i5o_mc", "c_lfb1eao8", map);
                break;
        }
    }

    /**
     * 短信登录注册成功
     */
    public void statisticsForMobileLoginSucceed(FragmentActivity fragmentActivity, int loginType) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "短信验证码");
        // Only loginType 3 is labelled as registration. Any other value, for example 1, is
        // labelled as login. The event always goes to the non-mobile id pair.
        map.put("type", loginType == 3 ? "注册" : "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
    }

    /**
     * 短信登录注册失败
     */
    public void statisticsForMobileLoginFail(FragmentActivity fragmentActivity, int loginType) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "短信验证码");
        // Uses the same labelling rule as the success method above, with value 3 meaning
        // registration.
        map.put("type", loginType == 3 ? "注册" : "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
    }

    /**
     * 账号密码登录成功
     */
    public void statisticsForAccountLoginSucceed(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "账号密码");
        map.put("type", "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
    }

    /**
     * 账号密码登录失败
     */
    public void statisticsForAccountLoginFail(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "账号密码");
        map.put("type", "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_p25cisyq_mv", "c_hvcwz3nv", map);
    }

    /**
     * 移动一键注册成功
     */
    public void statisticsForChinaMobileRegisterSucceed(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "一键登录");
        map.put("type", "注册");
        // The one-tap methods take no account type, so they always use the china_mobile id pair.
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
    }

    /**
     * 移动一键注册失败
     */
    public void statisticsForChinaMobileRegisterFail(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "一键登录");
        map.put("type", "注册");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
    }

    /**
     * 移动一键登录成功
     */
    public void statisticsForChinaMobileLoginSucceed(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "成功");
        map.put("status", "一键登录");
        map.put("type", "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
    }

    /**
     * 移动一键登录失败
     */
    public void statisticsForChinaMobileLoginFail(FragmentActivity fragmentActivity) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", "失败");
        map.put("status", "一键登录");
        map.put("type", "登录");
        StatisticsUtils.viewEvent(fragmentActivity, "b_group_k7ql5buc_mv", "c_lfb1eao8", map);
    }

}
