package com.dianping.picassocontroller.module;

import android.app.Activity;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PicassoVCHost;
import com.dianping.picassocontroller.widget.PickerViewDialog;

/**
 * Bridge module "picker": shows a wheel of the page's items; the page's callback gets {"index": n} of the
 * chosen item, or null when the user cancels.
 */
@PCSBModule(name = "picker")
public class PickerModule {

    @PCSBMethod(name = "show")
    public void show(final PCSHost host, final PickerArgument argument, final PCSCallback callback) {
        if (!(host instanceof PicassoVCHost) || !(host.getContext() instanceof Activity) || argument == null) {
            return;
        }
        ((PicassoVCHost) host).postOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) host.getContext();
                if (activity.isFinishing()) {
                    return;
                }
                PickerViewDialog dialog = new PickerViewDialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setup(argument, callback);
                dialog.show();
            }
        });
    }

    @PCSModel
    public static class PickerArgument {
        public String[] items;
        public int index;
    }
}
