/*
 * Process-wide singleton that keeps the application context and uses it to read and write a
 * persisted flag for downgrading in a debug environment. Call init first: getShareInstance throws
 * until init has run. init uses double-checked locking on the volatile field, so only the first
 * context passed in is kept.
 */
package com.meituan.android.mrn.downgrade;

import android.content.Context;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.engine.MRNException;

public class MRNDownGrade {

    private static final String CIP_DOWNGRADE = "mrn_downgrade";
    private static volatile MRNDownGrade sInstance;
    private Context mContext;

    private MRNDownGrade(Context context) {
        if (context == null) {
            return;
        }
        // The application context is stored so the singleton holds no shorter-lived context. A
        // null context leaves mContext null.
        mContext = context.getApplicationContext();
    }

    public static MRNDownGrade getShareInstance(){
        if(sInstance == null){
            throw new MRNException("you should call init with context first");
        }
        return sInstance;
    }

    public static MRNDownGrade init(Context context) {
        if (sInstance == null) {
            synchronized (MRNDownGrade.class) {
                if(sInstance == null) {
                    sInstance = new MRNDownGrade(context);
                }
            }
        }
        return sInstance;
    }

    public void setDownGradeOnDebugEnv(boolean flag){
        MRNCIPStorageCenter.setBoolean(mContext, "mrn_downgrade_on_debug_environment", flag);
    }

    public boolean isDownGradeOnDebugEnv(){
        return MRNCIPStorageCenter.getBoolean(mContext, "mrn_downgrade_on_debug_environment", false);
    }


}
