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
import com.meituan.passport.dialogs.LoginPasswordRetrieve;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.mtui.oauth.OAuthFragment;
import com.meituan.passport.mtui.retrieve.RetrievePassportActivity;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportEditText;
import com.meituan.passport.view.PassportPasswordEye;
import com.sankuai.meituan.navigation.Navigation;

/**
 * Login with the phone number and password; a forgotten password leads to SMS code login or to
 * retrieving the account.
 */
public class AccountLoginFragment extends BasePassportFragment {

    private static final String FLAG_FRAGMENT_OAUTH = "flag_fragment_oauth";
    private InputMobileView mobileView;
    private PassportEditText passwordView;
    private INetWorkService<AccountLoginParams, User> loginService;
    private String phoneNumber;
    private String countryCode;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_account_login;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {
        Arguments.Parser parser = new Arguments.Parser(getArguments());
        phoneNumber = parser.phoneNumber();
        countryCode = parser.countryCode();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mobileView = view.findViewById(R.id.mobile);
        passwordView = view.findViewById(R.id.passport_password);
        PassportPasswordEye eye = view.findViewById(R.id.passport_password_eye);
        PassportButton loginButton = view.findViewById(R.id.login);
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
        eye.setControlerView(passwordView);
        passwordView.setEnableControler(editable -> editable.length() > 0);
        loginButton.addEnableControler(mobileView);
        loginButton.addEnableControler(passwordView);
        loginButton.setClickAction(v -> login());

        view.findViewById(R.id.passport_forget_password).setOnClickListener(v -> new LoginPasswordRetrieve()
                .setlistener(new LoginPasswordRetrieve.IAlertDialogListener() {
                    @Override
                    public void doDynamicAction() {
                        gotoDynamicLogin();
                    }

                    @Override
                    public void doRetrievePasspordAction() {
                        Mobile mobile = mobileView.getParam();
                        RetrievePassportActivity.start(getActivity(), mobile.number, mobile.countryCode);
                    }
                }).show(getChildFragmentManager(), "retrieve"));

        TextView switchView = view.findViewById(R.id.passport_index_switch);
        switchView.setVisibility(PassportUIConfig.showEntranceOnPassword() ? View.VISIBLE : View.GONE);
        switchView.setOnClickListener(v -> gotoDynamicLogin());
        if (PassportUIConfig.showOtherLogin() && getChildFragmentManager().findFragmentByTag(FLAG_FRAGMENT_OAUTH) == null) {
            Bundle bundle = new Bundle();
            bundle.putString(OAuthFragment.ARG_FRAGMENT_TYPE, LoginRecord.LoginType.ACCOUNT.uniqueCode());
            Fragment fragment = OAuthFragment.create(OAuthFragment.class, bundle);
            getChildFragmentManager().beginTransaction().add(R.id.passport_index_other, fragment, FLAG_FRAGMENT_OAUTH).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mobileView.refreshCountry();
    }

    private void gotoDynamicLogin() {
        Mobile mobile = mobileView.getParam();
        Navigation.findNavController(getView()).navigate(LoginNavigateType.DynamicAccount.navigationId(),
                new Arguments.Builder().phoneNumber(mobile.number).countryCode(mobile.countryCode).build());
    }

    private void login() {
        if (loginService == null) {
            loginService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_ACCOUNT_LOGIN);
            loginService.setContainer(getActivity());
            AccountLoginParams params = new AccountLoginParams();
            params.mobile = Param.create(mobileView);
            params.password = Param.create(passwordView.getParamAction());
            loginService.setParams(params);
        }
        Mobile mobile = mobileView.getParam();
        LoginRecord.getInstance(getContext()).record(LoginRecord.LoginType.ACCOUNT, mobile.number, mobile.countryCode);
        loginService.send();
    }
}
