/*
 * Holds app-wide helpers for the verification UI: phone-number checks, snackbar messages, error
 * objects, lenient number parsing, unit conversion, resource lookups, URL and header encoding, and
 * a snapshot of the activity stack. Many helpers read one shared application context, which init
 * must set first. Until init runs, dp2px, px2dp and sp2px return 0, getString returns "", the
 * dimension and colour getters return 0 and getDrawable returns null, because their failures are
 * caught. Most methods catch their own exceptions and return an empty or zero value instead of
 * throwing.
 */
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.retrofit.Error;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    /**
     * Charset name shared by byte2String and the URL encode and decode helpers.
     */
    private static final String ENCODE = "UTF-8";

    /**
     * Matches one run of digits; isPureNumber adds up the lengths of all such runs.
     */
    private static final Pattern PATTERN_NUMBER = Pattern.compile("\\d+");

    /**
     * Application context set by init and read by every resource and unit helper; volatile so a
     * value written on one thread is seen by the others.
     */
    private static volatile Context mApplicationContext;

    public static void init(Context context) {

        // Keeps the application context, not the caller's, so a passed-in activity is not held by
        // this static field.
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * Checks only the number's shape. The whole string must match, so "86" needs 1 followed by
     * exactly 10 digits ("13800000000" passes, "1380000000" fails), and any other country code
     * needs at least 4 digits.
     */
    public static boolean isPhoneNumValid(String countryCode, String phoneNum) {
        if (phoneNum == null || phoneNum.length() == 0) {
            return false;
        }
        // Without a country code any non-empty number passes, even one holding letters.
        if (TextUtils.isEmpty(countryCode)) {
            return true;
        }

        return "86".equals(countryCode) ? phoneNum.matches("^1\\d{10}") : phoneNum.matches("^\\d{4,}");
    }


    /**
     * Shows the message on the activity's content view. Nothing is shown when the activity is
     * null, finishing or destroyed.
     */
    public static void showSnackbar(Activity activity, int resId) {
        if (ViewUtil.isActivityFinishing(activity)) {
            return;
        }
        View rootView = activity.findViewById(android.R.id.content);
        showSnackbar(rootView, resId);
    }

    public static void showSnackbar(Activity activity, String info) {
        if (ViewUtil.isActivityFinishing(activity)) {
            return;
        }
        View rootView = activity.findViewById(android.R.id.content);
        showSnackbar(rootView, info);
    }

    /**
     * An unknown resource id, or a call before init, gives "", which the String overload then
     * ignores.
     */
    public static void showSnackbar(View rootView, int resId) {
        showSnackbar(rootView, getString(resId));
    }

    /**
     * Shows a 1500 ms snackbar with a dark rounded background and white text. It returns quietly
     * on empty text, a missing view or context, or a finishing host activity, and it swallows any
     * error from the builder.
     */
    public static void showSnackbar(View rootView, String info) {
        if (TextUtils.isEmpty(info) || rootView == null || rootView.getContext() == null) {
            return;
        }
        if (rootView.getContext() instanceof Activity && ViewUtil.isActivityFinishing((Activity) rootView.getContext())) {
            return;
        }
        try {
            new SnackbarBuilder(rootView, info, 1500)
                    .setBackgroundColor(Color.parseColor("#333333"))
                    .messageColor(Color.WHITE)
                    .setRadius(12.0F)
                    .show();
        } catch (Throwable e) {
            /* do nothing*/
        }
    }


    /**
     * Each Error factory below uses the same code 1210000 and differs only in its message.
     */
    public static Error getParseError() {
        Error error = new Error();
        error.code = 1210000;
        error.message = getString(R.string.yoda_data_parse_error);
        return error;
    }

    public static Error getThrowableError(Throwable throwable) {
        Error error = new Error();
        error.code = 1210000;
        error.message = getString(R.string.yoda_network_error);
        return error;
    }

    public static Error getContextError() {
        Error error = new Error();
        error.code = 1210000;
        error.message = getString(R.string.yoda_context_error);
        return error;
    }

    public static Error getObjectError(Object errorOri) {
        Error error = new Error();
        error.code = 1210000;
        // Uses the object's own text when there is one, else the generic network message.
        error.message = errorOri != null ? errorOri.toString() : getString(R.string.yoda_network_error);
        return error;
    }

    public static Error getCaptchaImageError() {
        Error error = new Error();
        error.code = 1210000;
        error.message = getString(R.string.yoda_get_bitmap_failed);
        return error;
    }

    /**
     * Parses through parseDouble so decimal text works: "1.00" gives 1 and "2.9" gives 2, because
     * the cast truncates toward zero. Null gives -1, and unparseable text gives -2147483647, the
     * fallback of parseDouble.
     */
    public static int parseInt(String num) {
        if (num == null) {
            return -1;
        } else {
            //note support "1.00"
            return (int) parseDouble(num.trim());
        }
    }

    /**
     * The fallback passes through a double and back, so "abc" with val 5 gives 5, and " 3.7 "
     * gives 3.
     */
    public static int parseInt(String num, int val) {
        if (num != null) {
            return (int) parseDouble(num.trim(), val);
        } else {
            return val;
        }
    }

    public static double parseDouble(String num) {
        try {
            return Double.parseDouble(num);
        } catch (Throwable e) {
            // Fallback for any text Double.parseDouble rejects, and for null.
            return -Integer.MAX_VALUE;
        }
    }

    public static double parseDouble(String num, double val) {
        try {
            return Double.parseDouble(num);
        } catch (Throwable e) {
            return val;
        }
    }

    /**
     * convert dp to pixel
     *
     * @param dp
     * @return pixel
     */
    public static float dp2px(float dp) {
        // Without init there are no display metrics, so the conversion gives 0.
        if (mApplicationContext == null) {
            return 0;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mApplicationContext.getResources().getDisplayMetrics());
    }

    /**
     * convert pixel to dp
     *
     * @param px
     * @return dp
     */
    public static float px2dp(float px) {
        if (mApplicationContext == null) {
            return 0;
        }
        // Density is pixels per dp, so 30 px at density 3.0 gives 10 dp.
        final float scale = mApplicationContext.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * convert dp to pixel, rounded up
     *
     * @param dp
     * @return pixel
     */
    public static int dpUpper2px(float dp) {
        // Rounds up so a fractional pixel is never lost: 3.3 dp at density 1.5 is 4.95 px, which
        // becomes 5.
        return (int) Math.ceil(dp2px(dp));
    }

    /**
     * convert sp to pixel
     *
     * @param sp
     * @return pixel
     */
    public static float sp2px(float sp) {
        // Unlike dp, sp also follows the user's font scale.
        if (mApplicationContext == null) {
            return 0;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                mApplicationContext.getResources().getDisplayMetrics());
    }


    /**
     * check whether the sequence consists of digits only
     *
     * @param number
     * @return true if every character is a digit
     */
    public static boolean isPureNumber(CharSequence number) {
        // Compares the number of matched digits with the total length: "12a3" has 3 digits in 4
        // characters and fails. An empty sequence has 0 of 0 and passes.
        int totalDigitalCount = 0;
        Matcher matcher = PATTERN_NUMBER.matcher(number);
        while (matcher.find()) {
            String matchedString = matcher.group();
            totalDigitalCount += matchedString != null ? matchedString.length() : 0;
        }
        return totalDigitalCount == number.length();
    }

    /**
     * convert byte arrays to string
     *
     * @param encodeString
     * @return decoded string, or empty string on failure
     */
    public static String byte2String(byte[] encodeString) {
        String result = "";
        try {
            // Decodes as UTF-8; if decoding throws, the method returns "".
            result = new String(encodeString, ENCODE);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * convert list to json string
     *
     * @param object
     * @return json string
     */
    public static String object2Json(List object) {
        // Builds a fresh Gson on each call. Output is indented over several lines, and characters
        // such as '<' stay literal because HTML escaping is off.
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(object);
    }

    public static String getString(int resId) {
        String res = null;
        try {
            // Throws NullPointerException before init or Resources.NotFoundException for a bad id;
            // both are caught so callers get "".
            res = mApplicationContext.getResources().getString(resId);
        } catch (Throwable e) {
            /* do nothing */
        }
        return res == null ? "" : res;
    }

    public static float getDimension(int dimension) {
        try {
            return mApplicationContext.getResources().getDimension(dimension);
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int getDimensionPixelOffset(int dimension) {
        try {
            return mApplicationContext.getResources().getDimensionPixelOffset(dimension);
        } catch (Throwable e) {
            return 0;
        }
    }

    public static int getColor(int colorInt) {
        try {
            return ContextCompat.getColor(mApplicationContext, colorInt);
        } catch (Throwable e) {
            return 0;
        }
    }

    public static Drawable getDrawable(int drawableId) {
        try {
            return ContextCompat.getDrawable(mApplicationContext, drawableId);
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Null input and malformed escapes such as "%zz" give "". '+' decodes to a space.
     */
    public static String urlDecodeString(String arrStr) {
        if (arrStr == null) {
            return "";
        }
        String str = "";
        try {
            str = URLDecoder.decode(arrStr, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return str == null ? "" : str;
    }

    /**
     * Uses form encoding, so a space becomes '+' and non-ASCII text becomes UTF-8 percent escapes.
     */
    public static String urlEncodeString(String arrStr) {
        if (arrStr == null) {
            return "";
        }
        String str = "";
        try {
            str = URLEncoder.encode(arrStr, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str == null ? "" : str;
    }

    /**
     * Reads the yoda_switch boolean from the view's XML attributes, defaulting to false, and
     * recycles the array once the value is read.
     */
    public static boolean isSwitchOn(final Context context, final AttributeSet attrs) {
        SafeTypedArray ta = SafeTypedArray.newInstance(context, attrs, R.styleable.YodaXmlConfig);
        boolean isOn = ta.getBoolean(R.styleable.YodaXmlConfig_yoda_switch, false);
        ta.recycle();
        return isOn;
    }

    public static String getSDKVersion() {
        return "1.14.1.5";
    }

    /**
     * @param activity currentActivity
     * @return List<String>
     */
    public static List<String> getStackActivityList(final Activity activity) {
        // A finishing or null activity gives an empty list, and the stack is not queried.
        List<String> listActivities = new ArrayList<>();
        if (ViewUtil.isActivityFinishing(activity)) {
            return listActivities;
        }
        /* (1): 通过activityManager获取栈中存储的activity的info信息*/
        try {
            ActivityManager activityManager = (ActivityManager) activity.getApplication().getSystemService
                    (Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> infos = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo info : infos) {
                if (info != null) {
                    // Records the class name of each task's base activity, not its top activity.
                    listActivities.add(info.baseActivity.getClassName());
                }
            }
        } catch (Throwable ignore) {
        }
        // Even when the task query fails, the list still starts with the current activity.
        String activityName = activity.getClass().getName();
        // make sure the current activity is at the head of the list
        if (listActivities.size() == 0 || !activityName.equals(listActivities.get(0))) {
            listActivities.add(0, activityName);
        }
        return listActivities;
    }

    /**
     * url-encode the value if it contains characters outside the printable ASCII range.
     *
     * @param value source string
     * @return safe string
     */
    public static String safeHeaderValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String source = value.replace("\n", "");
        char c;
        for (int i = 0; i < source.length(); i = i + 1) {
            c = source.charAt(i);
            if (c > 31 && c < 127) {
                continue;//safe
            }
            try {
                return URLEncoder.encode(source, ENCODE);
            } catch (Throwable e) {
                /*nothing*/
            }
            return "";
        }
        return source;
    }
}
