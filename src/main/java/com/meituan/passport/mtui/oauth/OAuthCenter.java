/*
 * Builds the list of third-party login options for the login UI and tracks whether the
 * CHINA_MOBILE option can be offered. A background preLogin through the ChinaMobileHook plugin
 * stores a security phone in this singleton's field. supportChinaMobileLogin reads that field
 * together with the tab-order hook, and getoAuthItems uses the result to drop, keep or swap the
 * CHINA_MOBILE entry. RequestPermissionFragment, attached by init(Target), asks for
 * READ_PHONE_STATE before starting the same preLogin, while the overloads taking an activity or
 * fragment start it on a new thread without asking. OAuthType maps the string codes carried by
 * OAuthItem to enum constants.
 */
package com.meituan.passport.mtui.oauth;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.Config;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.plugins.ChinaMobileHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.StatisticsUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * INSTANCE is the only instance, so chinaMobileSecurityPhone is one value shared by every caller
 * in the process.
 */
public enum  OAuthCenter {
    INSTANCE;

    private static final String FRAGMENT_REQUEST_PERMISSION = "com.meituan.passport.mtui.oauth:request_permission";

    /**
     * Returns true only when the item list is non-empty and, for one specific host package name,
     * PassportUIConfig.showOtherLogin() also agrees. For any other package, or when
     * ContextSingleton has no instance, the package check passes by default.
     */
    public boolean isNeedShowThirdLogin(){

        boolean canShowOtherLogin = true;
        if (ContextSingleton.getInstance() != null && TextUtils.equals(ContextSingleton.getInstance().getPackageName(), "com.mobike.mobikeapp")){
            canShowOtherLogin = (PassportUIConfig.showOtherLogin());
        }

        List<OAuthItem> items = getoAuthItems();
        boolean hasListItems = items != null && items.size() > 0;

        return canShowOtherLogin && hasListItems;
    }

    public List<OAuthItem> getoAuthItems(){
        return getoAuthItems(null);
    }

    /**
     * Always starts with WEIXIN then QQ, appends any items from the plugin OAuth hook, then runs
     * the CHINA_MOBILE filter, so the result is never empty. A null loginType, as passed by the
     * no-argument overload, means the account-item substitution never happens.
     */
    public List<OAuthItem> getoAuthItems(LoginRecord.LoginType loginType) {
        List<OAuthItem> oAuthItemList = new ArrayList<>();
        oAuthItemList.add(new OAuthItem(OAuthType.WEIXIN.uniqueCode, "微信", R.drawable.passport_weichat_button_selecter));
        oAuthItemList.add(new OAuthItem(OAuthType.QQ.uniqueCode, "QQ", R.drawable.passport_qq_button_selecter));

        List<OAuthItem> externOauthItems = PassportPlugins.getInstance().getOAuthHook().getOAuthItems();
        if (externOauthItems != null){
            oAuthItemList.addAll(externOauthItems);
        }
        oAuthItemList = filterWhenUnSupportChinaMobile(oAuthItemList, loginType);

        return oAuthItemList;
    }

    private List<OAuthItem> filterWhenUnSupportChinaMobile(List<OAuthItem> oAuthItemList, LoginRecord.LoginType loginType){
        if (oAuthItemList == null || oAuthItemList.size() == 0){
            return oAuthItemList;
        }

        // Works on a copy so that removals never change the list passed in.
        oAuthItemList = new ArrayList<>(oAuthItemList);
        OAuthItem chinaMobileOauthItem = null;

        // Removes every CHINA_MOBILE entry. If several exist, only the last one seen is kept for
        // reinsertion.
        for (Iterator<OAuthItem> itr = oAuthItemList.iterator(); itr.hasNext(); ){
            OAuthItem oAuthItem = itr.next();
            if ( OAuthType.from(oAuthItem.type) == OAuthType.CHINA_MOBILE){
                chinaMobileOauthItem = oAuthItem;
                itr.remove();
            }
        }

        // Example: [weixin, tencent, china_mobile] becomes [account item, weixin, tencent] when
        // loginType is CHINA_MOBILE. With another type it becomes [china_mobile, weixin, tencent]
        // when support is true, and [weixin, tencent] when support is false.
        if (chinaMobileOauthItem != null){
            if(loginType == LoginRecord.LoginType.CHINA_MOBILE){
                // The user is already on the CHINA_MOBILE login, so the front entry becomes
                // getAccountItem, which has the same CHINA_MOBILE code but different text and
                // drawable.
                oAuthItemList.add(0, getAccountItem());
            }else if (supportChinaMobileLogin()){
                oAuthItemList.add(0, chinaMobileOauthItem);
            }
        }

        return oAuthItemList;
    }

    /**
     * Needs both a non-empty phone from a finished preLogin and the hook's showChinaMobileLogin.
     * Before preLogin succeeds, or after it fails, the field is null and this returns false.
     */
    public boolean supportChinaMobileLogin(){
        boolean isSupportChinaMobile = ! TextUtils.isEmpty(chinaMobileSecurityPhone);
        boolean hitABStrategy = PassportPlugins.getInstance().getLoginTabOrderHook().showChinaMobileLogin();

        // In debug builds, prints both inputs to standard output.
        if (Config.isDebug()){
            System.out.println(LOG_TAG + ":" + "supportChinaMobileLogin:[securityPhone:" + chinaMobileSecurityPhone + ";"  + "hitABStrategy:" + hitABStrategy);
        }

        return hitABStrategy && isSupportChinaMobile;
    }

    public OAuthItem getAccountItem(){
        return new OAuthItem(OAuthType.CHINA_MOBILE.uniqueCode, "验证码/密码", R.drawable.passport_chinamobile_button_selecter);
    }

    /**
     * Looks the permission fragment up by tag, so nothing is added while one is already attached.
     * Otherwise it commits an add, and the added fragment checks the permission in its onCreate.
     * commitAllowingStateLoss lets the add run even after the host saved its state.
     */
    public void init(Target target) {

        FragmentManager fragmentManager = target.getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_REQUEST_PERMISSION);
        if (fragment == null) {
            fragment = new RequestPermissionFragment();
        }

        if (!fragment.isAdded()){
            fragmentManager.beginTransaction().add(new RequestPermissionFragment(), FRAGMENT_REQUEST_PERMISSION).commitAllowingStateLoss();
        }
    }

    /**
     * Runs initChinaMobileLogin on a new named Jarvis thread and returns at once. No permission
     * check happens on this path, and the activity serves only as the statistics target.
     */
    public void init(final FragmentActivity fragmentActivity) {
        Jarvis.newThread("passport_china_mobile_login", new Runnable() {
            @Override
            public void run() {
                OAuthCenter.this.initChinaMobileLogin(fragmentActivity);
            }
        }).start();
    }

    /**
     * Same as the activity overload, with the fragment as the statistics target.
     */
    public void init(final Fragment fragment) {
        Jarvis.newThread("passport_china_mobile_login", new Runnable() {
            @Override
            public void run() {
                OAuthCenter.this.initChinaMobileLogin(fragment);
            }
        }).start();
    }

    /**
     * Returns without calling preLogin when the tab-order hook declines or no ChinaMobileHook is
     * set, leaving chinaMobileSecurityPhone unchanged.
     */
    private void initChinaMobileLogin(final Object host) {
        //如果支持ab策略 则获取相关信息
        if (!PassportPlugins.getInstance().getLoginTabOrderHook().showChinaMobileLogin()) {
            return;
        }

        if (PassportPlugins.getInstance().getChinaMobileHook() == null) {
            return;
        }

        PassportPlugins.getInstance().getChinaMobileHook().preLogin(new ChinaMobileHook.UMCGetPhoneInfoCallback() {
            // Captured when the callback is built, just before preLogin, so the reported time
            // covers the whole preLogin round trip.
            long startTime = System.currentTimeMillis();
            // Holding the host weakly lets it be collected while preLogin is pending. If it is
            // gone, the event is skipped but the phone is still recorded.
            WeakReference<Object> weakReference = new WeakReference<Object>(host);

            @Override
            public void onSuccess(ChinaMobileHook.UMCPhoneResultBean result) {
                if (Config.isDebug()) {
                    System.out.println(LOG_TAG + ":" + "initChinaMobileLogin:onSuccess:" + result);
                }

                // A null result clears the stored phone, so support turns false exactly as on
                // failure.
                if (result != null) {
                    recordkSecurityPhone(result.securityphone);
                } else {
                    recordkSecurityPhone(null);
                }

                statisticsForSucceed();
            }

            // Reports result 1 with elapsed milliseconds. The failure path sends the same event
            // ids with result 0.
            private void statisticsForSucceed() {
                Map<String, Object> params = new HashMap<>();
                params.put("result", 1);
                params.put("time", System.currentTimeMillis() - startTime);
                Object obj = weakReference.get();
                if (obj != null) {
                    StatisticsUtils.viewEvent(obj, "b_ty4b3sye", "c_lfb1eao8", params);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (Config.isDebug()) {
                    System.out.println(LOG_TAG + ":" + "initChinaMobileLogin:onFail:" + reason(code, msg));
                }
                recordkSecurityPhone(null);

                statisticsForFailed();
            }

            private void statisticsForFailed() {
                Map<String, Object> params = new HashMap<>();
                params.put("result", 0);
                params.put("time", System.currentTimeMillis() - startTime);
                Object obj = weakReference.get();
                if (obj != null) {
                    StatisticsUtils.viewEvent(obj, "b_ty4b3sye", "c_lfb1eao8", params);
                }
            }
        });
    }

    /**
     * Builds debug text only. For three known codes the given msg is replaced by fixed text, and
     * any other code keeps msg. Example: code 5 with msg "x" gives "code:5;msg:x".
     */
    private String reason(int code, String msg){
        switch (code) {
            case 103102:
                msg = "包名/包签名/bundle id错误";
                break;
            case 102101:
                msg = "无网络";
                break;
            case 105302:
                msg = "AppId不在白名单";
                break;
        }

        return "code:" + code + ";msg:" + msg;
    }

    /**
     * Only writer of chinaMobileSecurityPhone. It is called from the preLogin callbacks on
     * whatever thread the hook uses.
     */
    private void recordkSecurityPhone(String securityphone){
        this.chinaMobileSecurityPhone = securityphone;
    }

    public String getChinaMobileSecurityPhone() {
        return chinaMobileSecurityPhone;
    }

    /**
     * Null until a preLogin succeeds with a result. Null or empty makes supportChinaMobileLogin
     * return false.
     */
    private String chinaMobileSecurityPhone;

    private static final String LOG_TAG = "OAuthCenter";

    /**
     * Lets init(Target) attach the permission fragment to any host that can supply a support
     * FragmentManager.
     */
    public interface Target {
        FragmentManager getFragmentManager();
    }

    /**
     * Fragment with no view of its own. On creation it checks READ_PHONE_STATE and starts preLogin
     * directly when the permission is granted. Otherwise it requests the permission and starts
     * preLogin from the grant callback, and a return from the app settings screen reruns the
     * check.
     */
    public static class RequestPermissionFragment extends Fragment{


        private static final String PERMISSIONS = Manifest.permission.READ_PHONE_STATE;
        /**
         * Serves both as the permission request code and as the settings activity request code, so
         * both callbacks route back to this fragment.
         */
        private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE = 1000;
        /**
         * Rationale state recorded before the request, compared with the state after a denial.
         */
        private boolean isShowRationale;

        public RequestPermissionFragment() {
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            checkPermission();
        }

        private void checkPermission() {
            boolean hasPermission = ActivityCompat.checkSelfPermission(
                    getActivity(), PERMISSIONS
            ) == PackageManager.PERMISSION_GRANTED;

            if (hasPermission) {
                doWork();
            } else {
                // Must be read before requesting, because the request changes what this returns
                // afterwards.
                isShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS);
                requestPermissions(new String[]{PERMISSIONS}, PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE);
            }
        }

        private void doWork(){
            // Passes this fragment, so statistics are reported against it.
            OAuthCenter.INSTANCE.initChinaMobileLogin(this);
        }

        private void readPhoneNumberWithPermission(int[] grantResults) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                doWork();
            } else {
                readPhoneNumberPermissionDenied();
            }
        }

        private void readPhoneNumberPermissionDenied() {
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS);

            // The prompt appears only when no rationale was due both before and after the request.
            // Android reports this when the user chose not to be asked again, so the dialog points
            // to settings instead. A first denial shows a rationale afterwards and skips the
            // dialog.
            if (!isShowRationale && !showRequestPermissionRationale) {
                popTipDialog(getActivity(), getString(R.string.group_permission_sdcard_message));
            }
        }

        private void popTipDialog(final Activity activity, String msg) {
            if (activity == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.group_permission_btn_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            // Uses the same request code, so onActivityResult rechecks the
                            // permission when the user comes back.
                            startActivityForResult(intent, PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE);
                        }
                    });
            // Only dismisses the dialog, so preLogin is not started.
            builder.setNegativeButton(getString(R.string.group_permission_btn_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            // Skips showing a window on an activity that is finishing.
            if (!activity.isFinishing()) {
                builder.create().show();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE:
                    readPhoneNumberWithPermission(grantResults);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The resultCode from the settings screen is ignored, because the permission state is
            // read fresh by checkPermission. Other codes go to super.
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE:
                    checkPermission();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    public enum OAuthType{
        OTHER("other"),
        WEIXIN("weixin"),
        QQ("tencent"),
        CHINA_MOBILE("china_mobile");

        String uniqueCode;
        OAuthType(String uniqueCode){
            this.uniqueCode = uniqueCode;
        }

        /**
         * Any unknown code maps to OTHER. A null code throws NullPointerException, as a switch on
         * a null String does.
         */
        public static OAuthType from(String uniqueCode){
            switch (uniqueCode){
                case "weixin":
                    return WEIXIN;
                case "tencent":
                    return QQ;
                case "china_mobile":
                    return CHINA_MOBILE;
                default:
                    return OTHER;
            }
        }

        public String uniqueCode(){
            return uniqueCode;
        }
    }
}
