package cn.brimelor.mobile.pipiplayer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.brimelor.mobile.pipiplayer.R;

public class DialogUtil {

    private final Context context;

    private DialogUtil(Context context) {
        this.context = context;
    }

    public static DialogUtil getInstance(Context context) {
        return new DialogUtil(context);
    }

    /**
     * 没有网络时提示, 可前往网络设置
     */
    public void showNetworkDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.NONETWORK)
                .setPositiveButton(R.string.network_setting, (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
