/*
 * Runs a one-tap login screen. It reads a remembered phone number for display and asks the
 * ChinaMobileHook plugin for an access token. It then exchanges that token with the backend
 * through UmcLoginService, and can complete a deferred sign-up through UmcRegisterService. Every
 * view update goes through a small private helper that checks getView() and posts the call with
 * runOnUiThread, so plugin and network callbacks can drive the view from any thread. The host
 * fragment serves as the request container and the statistics page until onViewDestroy clears it.
 */
package com.meituan.passport.mtui.login.chinamobile;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.Config;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.GsonProvider;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.plugins.ChinaMobileHook;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.request.UmcLoginParams;
import com.meituan.passport.pojo.request.UmcRegisterParams;
import com.meituan.passport.presenter.BasePresenter;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.UmcLoginService;
import com.meituan.passport.service.UmcRegisterService;
import com.meituan.passport.utils.StatisticsForLogin;
import com.meituan.passport.utils.StatisticsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChinaMobileLoginPresenter extends BasePresenter<ChinaMobileLoginConstract.View> implements ChinaMobileLoginConstract.Presenter {

    /**
     * Used only as a prefix in debug-build console output.
     */
    private static final String LOG_TAG = "ChinaMobileFragment";
    /**
     * Passed to both request services as their container and to the statistics calls; set to null
     * in onViewDestroy.
     */
    private Fragment hostFragment;
    /**
     * Comes from ContextSingleton rather than the fragment, so LoginRecord and string lookups do
     * not depend on the fragment being attached.
     */
    private Context context;

    /**
     * Set by loadDatas; reused as the fallback number when the backend's deferred-registration
     * data carries no mobile.
     */
    private String phoneNumber;

    /**
     * Read once here. It stays null if no hook was registered at construction time, and is later
     * sent as the appid login parameter.
     */
    private String chinaMobileAppId;

    public ChinaMobileLoginPresenter(Fragment fragment, ChinaMobileLoginConstract.View view) {
        super(view);
        hostFragment = fragment;
        context = ContextSingleton.getInstance();
        if (PassportPlugins.getInstance().getChinaMobileHook() != null) {
            chinaMobileAppId = PassportPlugins.getInstance().getChinaMobileHook().getUIConfig().getChinaMobileAppId();
        }
    }

    @Override
    public void loadDatas() {
        // The stored number may be null or empty; it is handed to the view as is.
        phoneNumber = LoginRecord.getInstance(context).getChinaMobileSecurityPhone();
        refreshPhoneNumberView(phoneNumber);
    }

    private void refreshPhoneNumberView(String phoneNumber) {
        if (getView() != null) {
            runOnUiThread(() -> getView().refreshSecurityPhoneView(phoneNumber));
        }
    }

    /**
     * With no hook registered this returns silently: no loading indicator and no view callback.
     */
    @Override
    public void triggerLogin() {
        ChinaMobileHook chinaMobileHook = PassportPlugins.getInstance().getChinaMobileHook();
        if (chinaMobileHook != null) {
            showLoading();
            chinaMobileHook.login(new ChinaMobileHook.UMCLoginCallback() {
                // Captured when the callback is built, just before login is called, so both
                // statistics report the elapsed time of the hook step.
                long startTime = System.currentTimeMillis();
                // Statistics read the fragment through this reference and skip the event if it is
                // gone.
                WeakReference fragmentWeakReference = new WeakReference<>(hostFragment);

                @Override
                public void onSuccess(ChinaMobileHook.UMCLoginResultBean loginResultBean) {
                    if (Config.isDebug()) {
                        System.out.println(LOG_TAG + ":triggerLogin:onSuccess[" + loginResultBean + "]");
                    }
                    // The loading indicator covers only the hook step; it is hidden before the
                    // backend request starts.
                    hideLoading();
                    triggerLoginWithMeituan(loginResultBean.accessToken, loginResultBean.uniqueId);
                    statisticsForSucceed();
                }

                // Reports the same event as statisticsForFail, with result 1 and the success
                // status string.
                private void statisticsForSucceed() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", System.currentTimeMillis() - startTime);
                    params.put("result", 1);
                    params.put("status", context.getResources().getString(R.string.passport_return_success));
                    Fragment fragment = (Fragment) fragmentWeakReference.get();
                    if (fragment != null) {
                        StatisticsUtils.viewEvent(fragment, "b_0d3ud55g", "c_lfb1eao8", params);
                    }
                }


                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (Config.isDebug()) {
                        System.out.println(LOG_TAG + ":triggerLogin:onFail[code:" + errorCode + ":errorMsg:" + errorMsg + "]");
                    }
                    hideLoading();
                    StatisticsUtils.viewEvent(hostFragment, "b_w6b4hfry", "c_gdkxlx2v");
                    // Error code 102101 shows the I/O error tip. Any other code ends in
                    // handleLoginFail. Either way the fail event and statistics are recorded.
                    if (errorCode == 102101) {
                        showMessageView(com.meituan.passport.R.string.passport_tips_io_error);
                    } else {
                        notifyLoginFail();
                    }
                    statisticsForFail();
                }

                private void statisticsForFail() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", System.currentTimeMillis() - startTime);
                    params.put("result", 0);
                    params.put("status", context.getResources().getString(R.string.passport_return_fail));
                    Fragment fragment = (Fragment) fragmentWeakReference.get();
                    if (fragment != null) {
                        StatisticsUtils.viewEvent(fragment, "b_0d3ud55g", "c_lfb1eao8", params);
                    }
                }

            });
        }
    }


    /**
     * Builds the login params from the hook's token and uniqueId plus the app id, then sends the
     * request. Only failures are handled here, through the callback below.
     */
    private void triggerLoginWithMeituan(String accessToken, String uniqueId) {

        UmcLoginService requestService = (UmcLoginService) ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_UMC_LOGIN);
        UmcLoginParams loginParams = new UmcLoginParams();

        loginParams.tokenParam = Param.create(accessToken);
        loginParams.uniqueIdParam = Param.create(uniqueId);
        loginParams.appidParam = Param.create(chinaMobileAppId);

        requestService.setParams(loginParams);
        requestService.setContainer(hostFragment);
        requestService.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException apiException, boolean shouldNotify) {
                // Code 101050 with a non-empty data payload means the number must be registered
                // first. The data is parsed as DelayRegisterData JSON and the view is asked to
                // prompt for sign-up.
                if (apiException != null && apiException.code == 101050 && !TextUtils.isEmpty(apiException.data)) {
                    String apiResult = apiException.data;
                    try {
                        Gson gson = GsonProvider.getInstance().get();
                        DelayRegisterData delayRegisterData = gson.fromJson(apiResult, DelayRegisterData.class);
                        System.out.println("ChinaMobileFragmentBack End GOt Number: "
                                + (delayRegisterData.mobile != null ? delayRegisterData.mobile.userMobile : null));
                        String mobilePhone = null;

                        String countryCode = null;
                        // Mobile and country code are taken only when userMobile is non-empty.
                        // Otherwise both stay null, even if a country code was sent.
                        if (delayRegisterData.mobile != null && !TextUtils.isEmpty(delayRegisterData.mobile.userMobile)) {
                            mobilePhone = delayRegisterData.mobile.userMobile;
                            countryCode = delayRegisterData.mobile.countryCode;
                        }
                        // Falls back to the number loaded in loadDatas, which itself may be null.
                        if (TextUtils.isEmpty(mobilePhone)) {
                            mobilePhone = phoneNumber;
                        }
                        // Defaults to 86. A null or non-numeric code makes Integer.valueOf throw,
                        // and the empty catch keeps the default. For example, "852" gives 852,
                        // while null or "abc" gives 86.
                        int countryCodeIntValue = 86;
                        try {
                            countryCodeIntValue = Integer.valueOf(countryCode);
                        } catch (Exception e) {
                        }
                        if (Config.isDebug()) {
                            System.out.println(LOG_TAG + ":triggerLoginWithMeituan:failed[countryCodeIntValue:" + countryCodeIntValue + ";mobilePhone:" + mobilePhone +"]");
                        }
                        System.out.println("ChinaMobileFragmentTransfer To Dialog Number: " + mobilePhone);
                        //通知上层，展示该号码需要注册的文字
                        showNeedRegisterView(countryCodeIntValue, mobilePhone, delayRegisterData.ticket);
                    } catch (Exception e) {
                        // Malformed JSON or a null parse result ends here; the error is only
                        // printed, and the view gets no callback.
                        e.printStackTrace();
                    }
                } else if (apiException != null && apiException.code == 2) {
                    // Code 2 only records an event; the view is not told of a failure.
                    StatisticsUtils.viewEvent(hostFragment, "b_w6b4hfry", "c_gdkxlx2v");
                } else {
                    // Covers every other case, including a null exception and a 101050 error with
                    // empty data.
                    if (Config.isDebug()) {
                        System.out.println(LOG_TAG + ":triggerLoginWithMeituan:failed" + apiException);
                    }
                    notifyLoginFail();

                    //anyway,失败率统计
                    StatisticsForLogin.getInstance().statisticsForChinaMobileLoginFail(hostFragment.getActivity());
                }
                return false;
            }
        });
        requestService.send();
    }

    /**
     * Sends only the ticket. No success handling is attached here; failures are the only hook.
     */
    @Override
    public void triggerRegister(String ticket) {
        UmcRegisterService requestService = (UmcRegisterService) ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_UMC_REGISTER);
        UmcRegisterParams registerParams = new UmcRegisterParams();

        registerParams.ticketParam = Param.create(ticket);

        requestService.setParams(registerParams);
        requestService.setContainer(hostFragment);
        requestService.setFailedCallbacks(new FailedCallbacks() {
            @Override
            public boolean failed(ApiException apiException, boolean shouldNotify) {
                // Every failure, whatever its code, records both the view event and the
                // register-fail statistic, then returns true.
                StatisticsUtils.viewEvent(hostFragment, "b_nudxypsi", "c_gdkxlx2v");
                //anyway, statistics common register callback
                StatisticsForLogin.getInstance().statisticsForChinaMobileRegisterFail(hostFragment.getActivity());
                return true;
            }
        });
        requestService.send();
    }

    /**
     * Each helper checks for a view when it is called, then defers the actual call to the UI
     * thread.
     */
    private void showMessageView(int resourceId) {
        if (getView() != null) {
            runOnUiThread(() -> getView().showMessageView(resourceId));
        }
    }

    private void notifyLoginFail() {
        if (getView() != null) {
            runOnUiThread(() -> getView().handleLoginFail());
        }
    }

    private void showNeedRegisterView(int countryCode, String mobile, String ticket) {
        if (getView() != null) {
            runOnUiThread(() -> getView().showNeedRegisterView(countryCode, mobile, ticket));
        }
    }


    private void showLoading() {
        if (getView() != null) {
            runOnUiThread(() -> getView().showLoading());
        }
    }

    private void hideLoading() {
        if (getView() != null) {
            runOnUiThread(() -> getView().hideLoading());
        }
    }

    @Override
    public void onViewDestroy() {
        // The base class runs its own teardown first; the fragment reference is then dropped so
        // the presenter no longer holds the fragment.
        super.onViewDestroy();
        hostFragment = null;
    }

    /**
     * Gson target for the data string of a 101050 error; the fields are filled by matching JSON
     * key names.
     */
    private static class DelayRegisterData {
        public String ticket;
        public MobileInfo mobile;

        /**
         * Holds the number and its country code as strings; the code is converted to an int with a
         * default of 86.
         */
        private static class MobileInfo {
            public String userMobile;
            public String countryCode;
        }
    }

}
