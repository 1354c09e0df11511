/*
 * Offers sign-in with accounts that other apps on the device expose. show() reuses or creates an
 * SSODialogFragment. If the dialog is not attached, it loads the SSO users on the main thread and
 * fills the dialog through ShowPopupWindowAction. A selected item then goes to onSSOlogin, which
 * sends the token and username through the SSO-login network service that the constructor set up.
 * stop() tears down the operator and dialog, so the next show() builds a fresh dialog.
 */
package com.meituan.passport.service;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.passport.ControlerInstance;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SSOLoginParams;
import com.meituan.passport.sso.SSODialogFragment;
import com.meituan.passport.sso.SSOInfo;
import com.meituan.passport.sso.SSOServiceOperator;
import com.meituan.passport.successcallback.SSOLoginSuccessCallback;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.StatisticsForLogin;
import com.meituan.passport.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SSOService {
    /**
     * When false, showPopupWindow still fills the dialog and subscribes to selections but never
     * shows it.
     */
    private boolean shouldShowSSOFragment = true;
    /**
     * Holds the host fragment weakly; every entry point returns when it is gone or detached.
     */
    private WeakReference<Fragment> activityWeakReference;
    private SSODialogFragment ssoDialogFragment;
    private SSOServiceOperator ssoServiceOperator;
    private INetWorkService<SSOLoginParams, User> service;

    /**
     * Takes the TYPE_SSO_LOGIN service from ControlerInstance and wires success and failure
     * callbacks once, so each later selection only needs setParams and send.
     */
    public SSOService(Fragment fragment, String moduleName) {
        this.activityWeakReference = new WeakReference<>(fragment);
        service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_SSO_LOGIN);
        service.setContainer(fragment);
        service.setSuccessCallBacks(new SSOLoginSuccessCallback(fragment, moduleName));
        service.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException exception, boolean shouldHandler) {
                // A failed SSO login is recorded as a statistic for the module that opened this
                // service.
                StatisticsForLogin.getInstance().statisticsForSSOLoginFail(fragment.getActivity(), moduleName);
                return true;
            }
        });
    }

    public void show() {
        Fragment fragment = this.activityWeakReference.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // A dialog still registered under the "sso" tag is adopted, so a second one is not stacked
        // on top of it.
        Fragment existingFragment = fragment.getFragmentManager().findFragmentByTag("sso");
        if (existingFragment instanceof SSODialogFragment) {
            this.ssoDialogFragment = (SSODialogFragment) existingFragment;
        }
        if (this.ssoDialogFragment == null) {
            this.ssoDialogFragment = createSSODialogFragment();
        }
        Utils.hideKeybroad(fragment);
        // A detached dialog needs data first, so the users are fetched and empty or null lists are
        // filtered out. An attached dialog already shows its list, so only its selection stream is
        // subscribed again.
        if (!this.ssoDialogFragment.isAdded()) {
            ssoServiceOperator = new SSOServiceOperator(fragment.getContext());
            // observeOn the main thread because ShowPopupWindowAction ends in fragment
            // transactions.
            ssoServiceOperator.retrieveSSOUsers().observeOn(AndroidSchedulers.mainThread()).filter(ssoInfos -> ssoInfos != null && ssoInfos.size() > 0)
                    .subscribe(ObservableUtils.safeSubscriber(new ShowPopupWindowAction(this)));
        } else {
            ssoDialogFragment.getSelectedItem().observeOn(AndroidSchedulers.mainThread()).filter(item -> item != null).subscribe(ObservableUtils.safeSubscriber(item->onSSOlogin(item)));
        }
    }

    public void setSsoDialogFragmentShown(boolean shouldShowSSOFragment) {
        this.shouldShowSSOFragment = shouldShowSSOFragment;
    }

    private boolean isShowing() {
        return this.ssoDialogFragment != null && this.ssoDialogFragment.isAdded();
    }

    private void showPopupWindow(List<SSOInfo> list) {
        Fragment fragment = this.activityWeakReference.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // The list is filtered before the emptiness check, so a list whose only entry is the
        // excluded package shows nothing.
        list = removeDrareVelInfo(fragment, list);
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only a dialog that exists but is not yet added is filled; a dialog that stop() has
        // cleared to null is skipped here until show() creates one again.
        if (this.ssoDialogFragment != null && !this.ssoDialogFragment.isAdded()) {
            this.ssoDialogFragment.setData(list);

            this.ssoDialogFragment.getSelectedItem().observeOn(AndroidSchedulers.mainThread()).filter(item -> item != null).subscribe(ObservableUtils.safeSubscriber(item->onSSOlogin(item)));
            Utils.hideKeybroad(fragment);
            if (shouldShowSSOFragment) {
                // Shown under the same "sso" tag that show() looks up.
                this.ssoDialogFragment.show(fragment.getFragmentManager(), "sso");
            }
        }
    }

    /**
     * Clearing the dialog field after dismissing lets show() start from a new dialog instead of
     * reusing a dismissed one.
     */
    public void stop() {
        if (ssoServiceOperator != null) {
            ssoServiceOperator.onStop();
        }
        if (isShowing()) {
            this.ssoDialogFragment.dismissAllowingStateLoss();
            this.ssoDialogFragment = null;
        }
    }

    // Drops the first account entry that comes from the Drarevel movie app
    private List<SSOInfo> removeDrareVelInfo(Fragment fragment, List<SSOInfo> list) {
        // A null return makes showPopupWindow stop at its empty check.
        if (fragment == null) {
            return null;
        }
        if (list != null && list.size() > 0) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                SSOInfo item = list.get(i);
                if (item == null) {
                    continue;
                }
                String packageName = item.packagename;
                if (TextUtils.equals(packageName, "com.sankuai.movie")) {
                    // The list is changed in place; breaking right after the removal keeps the
                    // loop from reading indexes past the shortened list.
                    list.remove(i);
                    break;
                }
            }
            return list;
        } else {
            return list;
        }

    }

    private SSODialogFragment createSSODialogFragment() {
        return new SSODialogFragment();
    }

    /**
     * Checks the host again because the selection can arrive after the fragment has detached; the
     * token and username of the chosen account become the login params.
     */
    final void onSSOlogin(SSOInfo info) {
        Fragment activity = this.activityWeakReference.get();
        if (activity == null || !activity.isAdded()) {
            return;
        }
        service.setParams(new SSOLoginParams(info.token, info.username));
        service.send();
    }

    /**
     * Static and weakly linked, so a pending user lookup does not keep the SSOService, and through
     * it the fragment, alive.
     */
    private static class ShowPopupWindowAction implements Action1<List<SSOInfo>> {
        private WeakReference<SSOService> ssoServiceWeakReference;

        private ShowPopupWindowAction(SSOService service) {
            this.ssoServiceWeakReference = new WeakReference<>(service);
        }

        @Override
        public void call(List<SSOInfo> ssoInfos) {
            SSOService service = ssoServiceWeakReference.get();
            if (service == null) {
                return;
            }

            service.showPopupWindow(ssoInfos);
        }
    }
}
