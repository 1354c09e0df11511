// Stand-in for the UnionPay plug-in's UPPayAssistEx (com.unionpay.UPPayAssistEx): the payment plug-in
// is not installed, so no payment starts and none is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
