/*
 * Default IPassportControler. It resolves phone controllers by country id through CountryUtils,
 * and network services by type. A service registered in PassportServiceConfig is used first;
 * otherwise a fresh built-in service for that type is created.
 */
package com.meituan.passport;

import com.meituan.passport.country.CountryUtils;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.jsbridge.service.BindOauthServiceJSBridge;
import com.meituan.passport.service.AccountLoginService;
import com.meituan.passport.service.BPSendSmsCodeService;
import com.meituan.passport.service.BindMobileService;
import com.meituan.passport.service.CheckUserNameService;
import com.meituan.passport.service.DynamicLoginService;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.service.OauthInfoService;
import com.meituan.passport.service.OauthLoginService;
import com.meituan.passport.service.ReportLogoutInfoService;
import com.meituan.passport.service.RiskParamsRequestService;
import com.meituan.passport.service.SSOLoginService;
import com.meituan.passport.service.SendSmsCodeService;
import com.meituan.passport.service.SmsRequestCodeService;
import com.meituan.passport.service.UmcLoginService;
import com.meituan.passport.service.UmcRegisterService;

class DefaultPassportControler implements IPassportControler {

    @Override
    public IPhoneControler getPhoneControler(int countryID) {
        return CountryUtils.getControler(countryID);
    }

    @Override
    public <N extends INetWorkService> N getNetWorkService(NetWorkServiceType type) {
        // The cast is unchecked, so the caller's expected type must match the service registered
        // for this type.
        N irNetService = (N) PassportServiceConfig.getInstance().getNetWorkService(type);
        if (irNetService != null) {
            return irNetService;
        }
        // Without an override, each call creates a new instance, which is why callers such as
        // BindPhoneActivity cache the service they get.
        switch (type) {
            case TYPE_ACCOUNT_LOGIN:
                return (N) new AccountLoginService();
            case TYPE_DYNAMIC_LOGIN:
                return (N) new DynamicLoginService();
            case TYPE_SSO_LOGIN:
                return (N) new SSOLoginService();
            case TYPE_REQUESTCODE:
                return (N) new SmsRequestCodeService();
            case TYPE_SEND_SMS_CODE:
                return (N) new SendSmsCodeService();
            case TYPE_BIND_OAUTH_JS_BRIDGE:
                return (N) new BindOauthServiceJSBridge();
            case TYPE_OAUTH_LOGIN:
                return (N) new OauthLoginService();
            case TYPE_OAUTH_INFO:
                return (N) new OauthInfoService();
            case TYPE_CHECK_USER_NAME:
                return (N) new CheckUserNameService();
            case TYPE_BP_SEND_SMS_CODE:
                return (N) new BPSendSmsCodeService();
            case TYPE_BIND_PHONE:
                return (N) new BindMobileService();
            case TYPE_UMC_LOGIN:
                return (N) new UmcLoginService();
            case TYPE_UMC_REGISTER:
                return (N) new UmcRegisterService();
            case TYPE_RISK_PARAM:
                return (N) new RiskParamsRequestService();
            case TYPE_REPORT_LOGOUT_INFO:
                return (N) new ReportLogoutInfoService();
        }
        // Any type not handled by the switch and not registered in the config yields null.
        return null;
    }
}
