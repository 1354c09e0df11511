package com.meituan.passport.mtui.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.PassportUIConfig;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.mtui.oauth.OAuthFragment;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.DynamicLoginParams;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportClearTextView;
import com.meituan.passport.view.PassportEditText;
import com.sankuai.meituan.navigation.Navigation;

/**
 * Login (or sign-up) with the phone number and an SMS code: the code is asked for once the number
 * is valid, and login is possible once a 6-digit code is typed.
 */
public class MobileIndexFragment extends BasePassportFragment implements CountdownTimer.Callback {

    private static final String FLAG_FRAGMENT_OAUTH = "flag_fragment_oauth";
    private InputMobileView mobileView;
    private PassportEditText codeView;
    private PassportButton getCodeButton;
    private IPassportEnableControler getCodeEnable;
    private INetWorkService<SmsParams, SmsResult> sendCodeService;
    private INetWorkService<DynamicLoginParams, User> loginService;
    private final DynamicLoginParams loginParams = new DynamicLoginParams();
    private CountdownTimer timer;
    private String phoneNumber;
    private String countryCode;

    private final SuccessCallBacks<SmsResult> sendCodeSuccess = result -> {
        codeView.requestFocus();
        loginParams.action = result.action;
        loginParams.requestCode.setParam(result.requestCode);
        timer = new CountdownTimer(mobileView.getParam().number, this);
        timer.setMaxCount(60);
        timer.start("mobile_index");
    };

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_mobile_index;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Arguments.Parser parser = new Arguments.Parser(getArguments());
        phoneNumber = parser.phoneNumber();
        countryCode = parser.countryCode();
        loginParams.requestCode = Param.create("");
        loginParams.isvoice = Param.create(false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mobileView = view.findViewById(R.id.mobile);
        codeView = view.findViewById(R.id.dynamicCode);
        getCodeButton = view.findViewById(R.id.getCode);
        PassportButton loginButton = view.findViewById(R.id.login);
        PassportClearTextView clearView = view.findViewById(R.id.clear_code);
        if (!TextUtils.isEmpty(phoneNumber)) {
            mobileView.setDataSource(new InputMobileView.DataSource() {
                @Override
                public Mobile getData() {
                    return new Mobile(phoneNumber, countryCode);
                }

                @Override
                public void saveData(Mobile m) {
                }
            });
        }
        Utils.changeHintTextSize(codeView, getString(R.string.passport_enter_code), 18);
        clearView.setControlerView(codeView);
        codeView.setEnableControler(editable -> editable.length() == 6);
        getCodeButton.addEnableControler(mobileView);
        getCodeEnable = getCodeButton.getEnableControler();
        loginButton.addEnableControler(mobileView);
        loginButton.addEnableControler(codeView);
        getCodeButton.setClickAction(v -> sendCode());
        loginButton.setClickAction(v -> login());

        TextView switchView = view.findViewById(R.id.passport_index_switch);
        switchView.setVisibility(PassportUIConfig.showPasswordLogin() && PassportUIConfig.showEntranceOnDynamic() ? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(v -> {
            Mobile mobile = mobileView.getParam();
            Navigation.findNavController(getView()).navigate(LoginNavigateType.AccountPassword.navigationId(),
                    new Arguments.Builder().phoneNumber(mobile.number).countryCode(mobile.countryCode).build());
        });
        addOAuthFragment(LoginRecord.LoginType.DYNAMIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        mobileView.refreshCountry();
    }

    private void addOAuthFragment(LoginRecord.LoginType type) {
        if (!PassportUIConfig.showOtherLogin() || getChildFragmentManager().findFragmentByTag(FLAG_FRAGMENT_OAUTH) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(OAuthFragment.ARG_FRAGMENT_TYPE, type.uniqueCode());
        Fragment fragment = OAuthFragment.create(OAuthFragment.class, bundle);
        getChildFragmentManager().beginTransaction().add(R.id.passport_index_other, fragment, FLAG_FRAGMENT_OAUTH).commitAllowingStateLoss();
    }

    private void sendCode() {
        if (sendCodeService == null) {
            sendCodeService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_SEND_SMS_CODE);
            sendCodeService.setContainer(this);
            sendCodeService.setSuccessCallBacks(sendCodeSuccess);
        }
        SmsParams params = new SmsParams();
        params.mobile = Param.create(mobileView);
        params.requestCode = Param.create("");
        params.isvoice = Param.create(false);
        sendCodeService.setParams(params);
        sendCodeService.send();
    }

    private void login() {
        if (loginService == null) {
            loginService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_DYNAMIC_LOGIN);
            loginService.setContainer(this);
            loginParams.mobile = Param.create(mobileView);
            loginParams.smsCode = Param.create(codeView.getParamAction());
            loginService.setParams(loginParams);
        }
        Mobile mobile = mobileView.getParam();
        LoginRecord.getInstance(getContext()).record(LoginRecord.LoginType.DYNAMIC, mobile.number, mobile.countryCode);
        loginService.send();
    }

    @Override
    public void tick(int remainingCount) {
        getCodeEnable.enable(false);
        getCodeButton.setText(remainingCount > 59 ? getString(R.string.passport_message_send)
                : getString(R.string.passport_retry_delay_certain_seconds, remainingCount));
    }

    @Override
    public void complated() {
        getCodeEnable.enable(true);
        getCodeButton.setText(R.string.passport_retrieve_verify_code);
    }
}
