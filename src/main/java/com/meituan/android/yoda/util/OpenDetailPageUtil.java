/*
 * Shows a non-cancelable dialog with two optional buttons: the positive one finishes the activity
 * and the negative one opens the app's system details page. Each button is added only when its
 * text is non-empty. Both listeners are local classes that capture the activity and the builder,
 * and each clears its own button after use.
 */
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.android.yoda.R;

public class OpenDetailPageUtil {

    /**
     * 打开一个dialog对话框，点击正向按钮结束activity，点击负向按钮打开应用详情设置页
     *
     * @param title           标题
     * @param message         内容
     * @param positiveMessage 正向按钮内容
     * @param negativeMessage 负向按钮内容
     */
    public static void openApplicationDetailActivity(final Activity activity, String title, String message, final String positiveMessage, final String negativeMessage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null or empty title or message is simply not set.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);

        class PositiveButtonListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then finishes the activity that owns the dialog.
                dialog.dismiss();
                activity.finish();
                // Resets the button text and listener on both the builder and the shown dialog, so
                // neither keeps a reference to this listener.
                builder.setPositiveButton("", null);
                ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_POSITIVE, "", (DialogInterface.OnClickListener) null);
            }
        }
        PositiveButtonListener positiveButtonListener = new PositiveButtonListener();

        class NegativeButtonListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens settings after dismissing; the activity itself stays open.
                OpenDetailPageUtil.startAppSettings(activity);
                builder.setNegativeButton("", null);
                ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, "", (DialogInterface.OnClickListener) null);
            }
        }
        NegativeButtonListener negativeButtonListener = new NegativeButtonListener();

        // A button whose text is empty is not added at all.
        if (!TextUtils.isEmpty(negativeMessage))
            builder.setNegativeButton(negativeMessage, negativeButtonListener);
        if (!TextUtils.isEmpty(positiveMessage))
            builder.setPositiveButton(positiveMessage, positiveButtonListener);
        // Back presses and outside taps do not close the dialog, so one of the buttons must be
        // pressed.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.show();
        // Buttons are looked up after show(), since the dialog's views exist only once it is
        // shown.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Utils.getColor(R.color.yoda_colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Utils.getColor(R.color.yoda_colorPrimary));
    }

    public static void openApplicationDetailActivity(final Activity activity) {
        // With these defaults the positive "取消" button finishes the activity and the negative
        // "去设置" button opens settings.
        openApplicationDetailActivity(activity, "帮助", "当前应用缺少相应权限", "取消",
                "去设置");
    }

    /**
     * 打开应用详情设置页
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI names this app, for example "package:com.example.app", so the details
        // page opens for it.
        intent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
        activity.startActivity(intent);
    }

}
