/*
 * Sorts integer error codes by whether they appear in fixed lists, which the comments mark as
 * needing a fresh code, closing the UI, or closing the Activity with a single callback. The
 * one-argument finish check treats both closing lists alike. The two-argument overload reads the
 * request's entry from Global and applies the single-callback list only when that entry's category
 * is not GROUP. It also recognises one internal error code and the normal confirm state.
 */
package com.meituan.android.yoda.config;

import com.meituan.android.yoda.data.Global;

public final class Strategy {

    /**
     * 默认状态
     */
    public static final int STATE_NORMAL = 0;

    /**
     * 处理对应的错误后，应该销毁界面回调
     */
    private static final int[] CODES_CLOSE_UI = new int[]{
            121001,
            121002,
            121003,
            121004,
            121005,
            121006,
            121007,
            121018,
            121044,
            121045,
            121049,
            121070,
            121071,
            121099,
            121000
    };

    /**
     * 处理对应的错误后，应该销毁 Activity，并进行单一回调
     */
    private static final int[] CODES_CLOSE_SINGLE = new int[]{
            121009,
            121010,
            121011,
            121036,
            121040,
            121042,
            121043,
            121046,
            121050,
            121051,
            121052,
            121053,
            121055,
            121056,
            121057,
            121058,
            121061,
            121064,
            121065,
            121066,
            121067,
            121086,
            121087,
            121088,
            121098,
            121099,
            121094,
            121103,
            121104,
    };

    /**
     * 需要重新获取 code 数值的错误码
     */
    private static final int[] CODES_NEED_REFRESH = new int[]{
            121080,
            121081,
            121090,
            121091,
            121079,
            121084,
            121095,
            121008,
            121100,
            121101,
            121102
    };

    /**
     * A linear scan of CODES_NEED_REFRESH, so 121008 returns true and any unlisted code, including
     * 0, returns false.
     */
    public static boolean shouldRefresh(int code) {
        for (int codeUI : CODES_NEED_REFRESH) {
            if (codeUI == code) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据错误码，判断是否中断 Flow 并且进行回调
     */
    public static boolean shouldFinishProcessAndCallback(int code) {
        // A hit in either closing list returns true, whatever request the code came from.
        for (int codeUI : CODES_CLOSE_UI) {
            if (codeUI == code) {
                return true;
            }
        }

        for (int codeSingle : CODES_CLOSE_SINGLE) {
            if (codeSingle == code) {
                return true;
            }
        }

        return false;
    }

    /**
     * Codes in the single-callback list count only when the request's query and its data are
     * non-null and the category is not GROUP. For example, 121009 is false under GROUP but true
     * when category is absent, since "GROUP".equals(null) is false.
     */
    public static boolean shouldFinishProcessAndCallback(int code, String requestCode) {
        int errorCode = code;
        // UI-closing codes are checked first and win unconditionally, so 121099, which is also in
        // the single list, returns true even under GROUP.
        for (int codeUI : CODES_CLOSE_UI) {
            if (codeUI == errorCode) {
                return true;
            }
        }

        //仅当 query 与其 data 均非 null，且 category 不为 GROUP 时，才按单一回调的错误码处理
        if(Global.query(requestCode) != null && Global.query(requestCode).yodaResult.data != null
                && !("GROUP".equals((String) Global.query(requestCode).yodaResult.data.get("category")))) {
            for (int codeSingle : CODES_CLOSE_SINGLE) {
                if (codeSingle == errorCode) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isInternalError(com.meituan.android.yoda.retrofit.Error error) {
        // A null error is treated as not internal rather than throwing.
        if (error == null) {
            return false;
        }

        return error.code == 1210000;
    }

    /**
     * True only for STATE_NORMAL (0); any other state value means a confirmation is needed.
     */
    public static boolean noNeedConfirm(int stateConfirm) {
        return stateConfirm == STATE_NORMAL;
    }
}
