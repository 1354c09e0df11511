/*
 * Decides once, when built for a login fragment, whether union login is offered, and if so creates
 * an SSOService tagged with a page key taken from the fragment's concrete class. The owning
 * fragment then forwards its start and stop events and the dialog-shown flag through this helper.
 * Each forwarding method does nothing when the service was never created, so callers need no
 * checks of their own.
 */
package com.meituan.passport.mtui.login;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.mtui.login.chinamobile.ChinaMobileFragment;
import com.meituan.passport.mtui.login.fragment.AccountLoginFragment;
import com.meituan.passport.mtui.login.fragment.MobileIndexFragment;
import com.meituan.passport.service.SSOService;
import com.meituan.passport.utils.PassportCipsUtils;

public class UnionLoginHelper {
    private boolean isShowUnionLogin = false;//是否展示联登
    private Fragment fragment;
    private SSOService ssoService;
    private CIPStorageCenter cipStorageCenter;
    private Context context;

    public UnionLoginHelper(Fragment fragment) {
        this.fragment = fragment;
        init();

    }


    private void init() {
        context = fragment.getContext();
        cipStorageCenter = CIPStorageCenter.instance(context, "homepage_passport");
        // Runs before isUnionLoginSwitch so the "showPolicyDialog" flag read from the same
        // "homepage_passport" channel includes the data imported from shared preferences.
        PassportCipsUtils.importPassportDataFromSp(context, "homepage_passport", "passport");
        isShowUnionLogin = isUnionLoginSwitch();
        if (isShowUnionLogin) {//初始化联登
            ssoService = new SSOService(fragment, getCurrentPage(fragment));
        }
    }

    public void onActivityStart() {
        if (ssoService != null) {
            ssoService.show();
        }
    }

    public void onActivityStop() {
        if (ssoService != null) {
            ssoService.stop();
        }
    }

    public void setSsoFragmentShown(Boolean isShown) {
        if (ssoService != null) {
            ssoService.setSsoDialogFragmentShown(isShown);
        }
    }

    /**
     * True only when SSO is enabled and the policy dialog is not pending. For example, with
     * showPolicyDialog() true and no stored flag, getBoolean defaults to true, the inner test is
     * true, and union login stays off.
     */
    private boolean isUnionLoginSwitch() {

        return !(PassportConfig.showPolicyDialog()
                && cipStorageCenter.getBoolean("showPolicyDialog", true))
                && PassportUIConfig.ssoEnable();
    }


    /**
     * An unmatched fragment type yields an empty page key.
     */
    private String getCurrentPage(Fragment fragment) {
        if (fragment instanceof ChinaMobileFragment) {
            return "china_mobile";
        } else if (fragment instanceof MobileIndexFragment) {
            return "dynamic";
        } else if (fragment instanceof AccountLoginFragment) {
            return "account";
        }
        return "";
    }

}
