/*
 * Runs the Robust patch executor between optional start and end callbacks, and adds native library
 * patches to patch application. run calls start, then the base run, then end. Exceptions from
 * either callback are printed and swallowed so they cannot stop patching.
 */
package com.meituan.robust.assistant;

import android.content.Context;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;
import com.sankuai.meituan.so.loader.SoLoader;

/**
 * 封装开始和结束回调
 */
public class PatchExecutorProxy extends PatchExecutor {

    private PatchExecutorStartEndCallBack patchExecutorStartEndCallBack;

    public PatchExecutorProxy(Context context, PatchManipulate manipulate, RobustCallBack back, PatchExecutorStartEndCallBack patchExecutorStartEndCallBack) {
        super(context, manipulate, back);
        this.patchExecutorStartEndCallBack = patchExecutorStartEndCallBack;
    }

    @Override
    public void run() {
        try {
            if(patchExecutorStartEndCallBack != null) {
                patchExecutorStartEndCallBack.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An exception thrown here skips the end callback, since this call sits outside both try
        // blocks.
        super.run();
        try {
            if(patchExecutorStartEndCallBack != null) {
                patchExecutorStartEndCallBack.end();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean patch(Context context, Patch patch) {
        // A verified patch with dex is applied as classes; otherwise its temp file goes to
        // SoLoader if it validates, and anything else returns false.
        if (isVerified(patch)) {
            if (hasDex(patch)) {
                return patchClass(context, patch);
            } else if (SoLoader.getInstance().isValidate(patch.getTempPath())) {
                SoLoader.getInstance().update(context,patch.getTempPath(),patch.getMd5(),patch.getAppHash());
                // Success is reported as soon as the update call returns.
                return true;
            }
        }
        return false;
    }


    /**
     * The field is read on each run, so passing null here turns both callbacks off.
     */
    public void setPatchExecutorStartEndCallBack(PatchExecutorStartEndCallBack patchExecutorStartEndCallBack) {
        this.patchExecutorStartEndCallBack = patchExecutorStartEndCallBack;
    }
}
