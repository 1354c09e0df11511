package cn.brimelor.mobile.pipiplayer.luacher;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

/**
 * Tells whether the app runs in its main process (the one named as the package).
 */
public class ProcessSpec {
    private final Context context;

    public ProcessSpec(Context context) {
        this.context = context;
    }

    public boolean isMainProcess() {
        return ProcessUtils.isMainProcess(context);
    }
}
