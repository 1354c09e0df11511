package com.meituan.android.mrn.monitor;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

/**
 * First-screen render timing, switched remotely by the Horn key "mrn_fs_render_time"; the switch
 * is logged when it arrives.
 */
public class FsRenderTimeMonitor {

    public static void fsTimeHornRegist() {
        Horn.register("mrn_fs_render_time", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                MRNLogan.i("FsRenderTimeMonitor", success, result);
            }
        });
    }
}
