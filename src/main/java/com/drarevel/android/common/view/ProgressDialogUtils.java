/*
 * Factory methods that all lead to the four-argument overload, which makes a new
 * SimpleProgressDialogFragment with the given message and cancel listener and returns it without
 * showing it.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 等待框的辅助数据.
 */
public class ProgressDialogUtils {

    public static SimpleProgressDialogFragment makeSimpleIndeterminate(Context context, int messageId) {
        return makeSimpleIndeterminate(context, messageId, null);
    }

    public static SimpleProgressDialogFragment makeSimpleIndeterminate(Context context, CharSequence message) {
        return makeSimpleIndeterminate(context, message, null);
    }

    public static SimpleProgressDialogFragment makeSimpleIndeterminate(Context context, int messageId, DialogInterface.OnCancelListener cancel) {
        // The resource id is turned into text with the given context before delegating; the
        // shorter overloads pass a null cancel listener.
        return makeSimpleIndeterminate(context, context.getText(messageId), cancel);
    }

    /**
     * 创建等待框.*
     */
    public static SimpleProgressDialogFragment makeSimpleIndeterminate(Context context, CharSequence message, DialogInterface.OnCancelListener cancel) {
        SimpleProgressDialogFragment progress = SimpleProgressDialogFragment.newInstance();
        progress.setMessage(message);
        progress.setOnCancelListener(cancel);
        return progress;
    }

}
