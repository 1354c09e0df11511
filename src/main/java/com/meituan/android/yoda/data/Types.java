/*
 * Declares the numeric verification-type codes shared with risk control, plus client-only codes
 * near Integer.MAX_VALUE. A nested registry, initialised when it is first used, answers three
 * questions about a code: whether Android supports it, whether it is a bridge type, and what
 * display text it has. The registry's static block fills the supported map with resource names and
 * the bridge map with empty names, then merges the bridge entries into the supported map, so every
 * bridge type also counts as supported. TypeChecker relies on isSupportType to filter its groups.
 */
package com.meituan.android.yoda.data;

import android.support.v4.util.ArrayMap;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * Client-only codes sit at the top of the int range, well apart from the server codes declared
 * here, which run from 1 to 111. CONFIRM_WEBVIEW and CONFIRM_INFOERROR are in neither registry
 * map, so isSupportType reports them as unsupported.
 */
public final class Types {

    /**
     * 图片验证码，数值与风控的接口定义
     */
    public static final int CONFIRM_PIC = 1;
    /**
     * 手机短信验证码，数值与风控的接口定义
     */
    public static final int CONFIRM_SMS = 4;
    /**
     * 支付密码，数值与风控的接口定义
     */
    public static final int CONFIRM_PWD = 18;

    /**
     * 语音验证码，数值与风控的接口定义
     */
    public static final int CONFIRM_VOICE = 40;

    /**
     * 手机滑动，数值与风控的接口定义
     */
    public static final int CONFIRM_SLIDE = 71;

    /**
     * 历史收货地址，数值与风控的接口定义
     */
    public static final int CONFIRM_HISTORY_ADDRESS = 79;

    /**
     * 历史购买记录，数值与风控的接口定义
     */
    public static final int CONFIRM_HISTORY_BOUGHT = 69;

    /**
     * 信息不全(手机号)，数值与风控的接口定义
     */
    public static final int CONFIRM_COMPLETION_PHONE = 87;

    /**
     * 信息不全(姓名)，数值与风控的接口定义
     */
    public static final int CONFIRM_COMPLETION_NAME = 100;

    /**
     * 信息不全(出生日期)，数值与风控的接口定义
     */
    public static final int CONFIRM_COMPLETION_BIRTHDAY = 89;

    /**
     * 信息不全(完善身份证号)，数值与风控的接口定义
     */
    public static final int CONFIRM_COMPLETE_IDENTITY_CARD = 110;

    /**
     * 支付验证码，数值与风控的接口定义
     */
    public static final int CONFIRM_MERCHANT_TRADE_NUMBER = 97;

    /**
     * 信息不全(完善银行卡)，数值与风控的接口定义
     */
    public static final int CONFIRM_COMPLETE_BANK_CARD = 111;

    /**
     * Verification in a web page.
     */
    public static final int CONFIRM_WEBVIEW = Integer.MAX_VALUE - 3;
    /**
     * Indicate customer service.
     */
    public static final int CONFIRM_CUSTOMER_SERVICES = Integer.MAX_VALUE - 1;
    /**
     * Just description for user.
     */
    public static final int CONFIRM_DESCRIPTION = Integer.MAX_VALUE - 2;
    /**
     * A list of verification types.
     */
    public static final int CONFIRM_LIST = Integer.MAX_VALUE;
    /**
     * Indicate the error of info of user
     */
    public static final int CONFIRM_INFOERROR = Integer.MAX_VALUE - 5;

    /**
     * Indicate country code
     */
    public static final int CONFIRM_COUNTRY_CODE = Integer.MAX_VALUE - 4;

    /**
     * 人脸验证，数值与风控的接口定义
     */
    public static final int CONFIRM_FACEDETECTION = 108;

    /**
     * 活体验证，数值与风控的接口定义
     */
    public static final int CONFIRM_FACEDETECTION_ALIVE = 109;

    /**
     * 宫格验证，数值与风控的接口定义
     */
    public static final int CONFIRM_NINEDIAGRAM = 103;

    /**
     * 声纹验证，数值与风控的接口定义
     */
    public static final int CONFIRM_VOICEPRINT = 106;

    /**
     * 判断是否是Android端支持的类型
     *
     * @param confirmType 验证方式
     * @return true->支持，false->不支持
     */
    public static boolean isSupportType(int confirmType) {
        // Every static entry point goes through the nested singleton, so the first call runs its
        // static initialiser and resolves all string resources at that moment; the stored text
        // does not follow later resource changes.
        return AllSupportedTypes.getSingleInstance().isSupportType(confirmType);
    }

    /**
     * Joins names with '+', so [1, 4] gives the picture-captcha name, '+', then the SMS name.
     * Bridge and unknown codes add empty text, so [4, Integer.MAX_VALUE] ends with a bare '+'.
     */
    public static String getDescription(List<Integer> typeList) {
        return AllSupportedTypes.getSingleInstance().getDescription(typeList);
    }

    /**
     * True for exactly four codes: list, customer services, description and country code.
     */
    public static boolean isBridgeType(int confirmType) {
        return AllSupportedTypes.getSingleInstance().isBridgeType(confirmType);
    }

    /**
     * 维护所有已支持验证方式，这意味着Android端只支持这里罗列出来的验证方式
     */
    private static class AllSupportedTypes {
        private static final String EMPTY_DESCRIPTION = "";
        /**
         * Keys are supported codes and values are display names: 17 entries from the block below
         * plus the 4 bridge codes, 21 in total.
         */
        private static ArrayMap<Integer, String> SUPPORT_TYPES = new ArrayMap<>();
        /**
         * Bridge codes mapped to empty names; declared as Map but backed by ArrayMap like the
         * supported map.
         */
        private static Map<Integer, String> BRIDGE_TYPES = new ArrayMap<>();
        /**
         * Created after both maps and before the static block fills them; its constructor does not
         * read the maps, so this order works.
         */
        private static AllSupportedTypes INSTANCE = new AllSupportedTypes();

        static {
            // Each name is read from resources once, during class initialisation of this nested
            // class.
            SUPPORT_TYPES.put(CONFIRM_PIC, Utils.getString(R.string.yoda_verify_type_enum_capcha));
            SUPPORT_TYPES.put(CONFIRM_SMS, Utils.getString(R.string.yoda_verify_type_enum_message));
            SUPPORT_TYPES.put(CONFIRM_PWD, Utils.getString(R.string.yoda_verify_type_enum_pay_pwd));
            SUPPORT_TYPES.put(CONFIRM_VOICE, Utils.getString(R.string.yoda_verify_type_enum_voice));
            SUPPORT_TYPES.put(CONFIRM_SLIDE, Utils.getString(R.string.yoda_verify_type_enum_slide));
            SUPPORT_TYPES.put(CONFIRM_HISTORY_ADDRESS, Utils.getString(R.string.yoda_verify_type_enum_history_location));
            SUPPORT_TYPES.put(CONFIRM_COMPLETION_PHONE, Utils.getString(R.string.yoda_verify_type_enum_phone_number));
            SUPPORT_TYPES.put(CONFIRM_COMPLETION_BIRTHDAY, Utils.getString(R.string.yoda_verify_type_enum_birthday));
            SUPPORT_TYPES.put(CONFIRM_MERCHANT_TRADE_NUMBER, Utils.getString(R.string.yoda_verify_type_enum_pay_code));
            SUPPORT_TYPES.put(CONFIRM_COMPLETION_NAME, Utils.getString(R.string.yoda_verify_type_enum_name));
            SUPPORT_TYPES.put(CONFIRM_HISTORY_BOUGHT, Utils.getString(R.string.yoda_verify_type_enum_history_bought));
            SUPPORT_TYPES.put(CONFIRM_NINEDIAGRAM, Utils.getString(R.string.yoda_verify_type_enum_nine_diagram));
            SUPPORT_TYPES.put(CONFIRM_VOICEPRINT, Utils.getString(R.string.yoda_verify_type_enum_voice_verify));
            SUPPORT_TYPES.put(CONFIRM_FACEDETECTION, Utils.getString(R.string.yoda_verify_type_enum_face_verify));
            SUPPORT_TYPES.put(CONFIRM_FACEDETECTION_ALIVE, Utils.getString(R.string.yoda_verify_type_enum_verify_liveness));
            SUPPORT_TYPES.put(CONFIRM_COMPLETE_IDENTITY_CARD, Utils.getString(R.string.yoda_verify_type_enum_verify_idcard));
            SUPPORT_TYPES.put(CONFIRM_COMPLETE_BANK_CARD, Utils.getString(R.string.yoda_verify_type_enum_verify_bank_card));

            // Bridge codes get empty names, so they add nothing to joined descriptions. The putAll
            // below must stay after these puts because it copies only the entries present at that
            // point; moved earlier, it would leave bridge codes unsupported.
            BRIDGE_TYPES.put(CONFIRM_LIST, EMPTY_DESCRIPTION);
            BRIDGE_TYPES.put(CONFIRM_CUSTOMER_SERVICES, EMPTY_DESCRIPTION);
            BRIDGE_TYPES.put(CONFIRM_DESCRIPTION, EMPTY_DESCRIPTION);
            BRIDGE_TYPES.put(CONFIRM_COUNTRY_CODE, EMPTY_DESCRIPTION);

            // 桥接类型也视为已支持的验证方式
            SUPPORT_TYPES.putAll(BRIDGE_TYPES);
        }

        /**
         * Returns the instance built at class initialisation; all data lives in the static maps,
         * so every caller reads the same entries.
         */
        public static AllSupportedTypes getSingleInstance() {
            return INSTANCE;
        }

        boolean isSupportType(int confirmType) {
            // Scans the entries, compares unboxed keys, and returns true on the first equal key.
            // For 71 it finds the slide entry; for CONFIRM_WEBVIEW it finds none and returns
            // false.
            for (Map.Entry<Integer, String> entry : SUPPORT_TYPES.entrySet()) {
                if (entry.getKey() == confirmType) {
                    return true;
                }
            }
            return false;
        }

        String getDescription(List<Integer> typeList) {
            StringBuilder builder = new StringBuilder();
            // Each Integer element reaches getDescription(int) by unboxing, so a null element
            // throws NullPointerException. An empty list returns an empty string.
            for (int i = 0; i < typeList.size(); i++) {
                if (i == 0) {
                    builder.append(getDescription(typeList.get(i)));
                } else {
                    builder.append('+');
                    builder.append(getDescription(typeList.get(i)));
                }
            }
            return builder.toString();
        }

        String getDescription(int confirmType) {
            // An unknown code falls back to EMPTY_DESCRIPTION rather than null, so callers can
            // append the result directly.
            for (Map.Entry<Integer, String> entry : SUPPORT_TYPES.entrySet()) {
                if (entry.getKey() == confirmType) {
                    return entry.getValue();
                }
            }
            return EMPTY_DESCRIPTION;
        }

        boolean isBridgeType(int confirmType) {
            // Searches only the four bridge keys, so a supported code such as 1 returns false here
            // even though isSupportType returns true for it.
            for (Map.Entry<Integer, String> entry : BRIDGE_TYPES.entrySet()) {
                if (entry.getKey() == confirmType) {
                    return true;
                }
            }
            return false;
        }
    }
}
