package cn.brimelor.mobile.pipiplayer.web;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import cn.brimelor.mobile.pipiplayer.privacy.PrivacyWebFragment;

import com.drarevel.android.adx.bean.ThridPartyShareInfo;
import com.google.gson.Gson;

/**
 * What the app's web pages may call (as ThirdJsInterface): share(json) shares the page with the
 * ThridPartyShareInfo given.
 */
public class JSInterface {
    private final Activity activity;

    public JSInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void share(String json) {
        final ThridPartyShareInfo info = new Gson().fromJson(json, ThridPartyShareInfo.class);
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PrivacyWebFragment) {
                    ((PrivacyWebFragment) fragment).goToShare(info);
                    return;
                }
            }
        });
    }
}
