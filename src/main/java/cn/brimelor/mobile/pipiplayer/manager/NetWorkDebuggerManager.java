/*
 * Turns request mocking on and off for two network stacks, NVAppMockManager and AnalyzerClient. It
 * keeps the mock URL in the test_option_network_mock preferences so restoreAppMock can register it
 * again later. openAppMock saves the URL before the asynchronous registration starts, and only a
 * successful registration sets isOpenMock and switches both stacks to the mock.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.utils.SnackbarUtils;

import com.dianping.nvnetwork.NVAppMockManager;
import com.drarevel.android.analyse.AnalyzerClient;

public class NetWorkDebuggerManager {

    private static final String SP_APP_MOCK_URL = "sp_app_mock_url";
    public static boolean isOpenMock;

    public static void openAppMock(final String url) {
        // Saved before registering, so the URL is kept for restoreAppMock even if this
        // registration fails.
        updateMockSp(url);
        enableMock(url);
    }

    public static void enableMock(final String url) {
        NVAppMockManager.instance().registerMock(url, new NVAppMockManager.RegisterCallback() {
            @Override
            public void success() {
                isOpenMock = true;
                NVAppMockManager.instance().mock(true, false);
                AnalyzerClient.enableMock(Uri.parse(url));
                SnackbarUtils.showMessageLong(PipiApp.getApp(), "注册mock成功");
            }

            @Override
            public void failed(String erroMsg) {
                SnackbarUtils.showMessageLong(PipiApp.getApp(), "注册mock失败" + erroMsg);
            }
        });
    }

    public static void closeAppMock() {
        NVAppMockManager.instance().mock(false, false);
        AnalyzerClient.disableMock();
        updateMockSp(null);
    }

    /**
     * 恢复之前保存的 app mock 设置
     */
    public static void restoreAppMock() {
        if (isOpenMock) {
            return;
        }
        // Defaults to null, so with nothing saved TextUtils.isEmpty is true and no registration
        // starts.
        String mockUrl = getSharePreferences().getString(SP_APP_MOCK_URL, null);
        if (!TextUtils.isEmpty(mockUrl)) {
            enableMock(mockUrl);
        }
    }

    private static void updateMockSp(String appMockUrl) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        if (!TextUtils.isEmpty(appMockUrl)) {
            editor.putString(SP_APP_MOCK_URL, appMockUrl);
        } else {
            // clear removes every key in this preferences file, not only the mock URL; a null or
            // empty URL takes this path.
            editor.clear();
        }
        editor.apply();
    }

    private static SharedPreferences getSharePreferences() {
        return PipiApp.getContext().getSharedPreferences("test_option_network_mock", Context.MODE_PRIVATE);
    }
}
