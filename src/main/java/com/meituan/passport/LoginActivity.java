package com.meituan.passport;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.login.LoginNavigateType;
import com.meituan.passport.mtui.login.LoginRecord;
import com.meituan.passport.mtui.util.HelpJumperUtil;
import com.meituan.passport.mtui.widget.PassportToolbar;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.Navigation;

/**
 * The login screen. It opens on the way the user last logged in: password, or SMS code by
 * default, or one-tap carrier login when the host supports it. A login closes it with RESULT_OK.
 */
public class LoginActivity extends AbsLoginActivityImpl {

    private PassportToolbar toolbar;

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        new LoginInit(this).init();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(com.meituan.passport.mtui.R.layout.passport_activity_login);
        toolbar = findViewById(com.meituan.passport.mtui.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> onBackPressed());
        toolbar.setBackImageColor(Utils.getToolbarColor(this));
        toolbar.setTitle(PassportUIConfig.getTitle() != null ? PassportUIConfig.getTitle() : getString(R.string.passport_login));
        if (savedInstanceState == null) {
            LoginRecord record = LoginRecord.getInstance(this);
            Bundle args = new Arguments.Builder()
                    .phoneNumber(record.getLastLoginNumber())
                    .countryCode(record.getLoginCountrycode())
                    .build();
            Navigation.findNavController(findViewById(com.meituan.passport.mtui.R.id.fragment_container))
                    .navigate(firstScreen(record).navigationId(), args);
        }
    }

    private LoginNavigateType firstScreen(LoginRecord record) {
        PassportPlugins plugins = PassportPlugins.getInstance();
        if (plugins.getLoginTabOrderHook().showChinaMobileLogin() && plugins.getChinaMobileHook() != null) {
            return LoginNavigateType.ChinaMobile;
        }
        if (PassportUIConfig.showPasswordLogin()
                && (record.loginType(true) == LoginRecord.LoginType.ACCOUNT || plugins.getLoginTabOrderHook().showAccountLoginPage())) {
            return LoginNavigateType.AccountPassword;
        }
        return LoginNavigateType.DynamicAccount;
    }

    @Override
    public int getToolBarHeight() {
        return toolbar == null ? 0 : toolbar.getHeight();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (PassportUIConfig.showHelpButton()) {
            menu.add(Menu.NONE, com.meituan.passport.mtui.R.id.passport_menu_help, Menu.NONE, R.string.passport_help)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.meituan.passport.mtui.R.id.passport_menu_help) {
            HelpJumperUtil.gotoHelpDetail(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
