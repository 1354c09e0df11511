/*
 * Hosts the password-retrieval flow in a navigation container. It takes the phone number and
 * country code from the launch intent, with non-empty launch-URI query parameters overriding the
 * extras. It sets up the toolbar and opens the account-input screen with those values. The toolbar
 * title and back button are refreshed on every navigation between the flow's screens.
 */
package com.meituan.passport.mtui.retrieve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.mtui.Arguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.widget.PassportToolbar;
import com.meituan.passport.utils.Utils;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.Navigation;
import com.sankuai.meituan.navigation.common.NavDestination;

public class RetrievePassportActivity extends BaseActivity {
    public static final String EXTRA_PHONE_NUMBER = "phoneNumber";
    public static final String EXTRA_COUNTRY_CODE = "countryCode";

    private PassportToolbar toolbar;

    private String phoneNumber;

    private String countryCode;

    /**
     * Puts the values under literal keys that match EXTRA_PHONE_NUMBER and EXTRA_COUNTRY_CODE, so
     * initVariables reads them back. Either value may be null.
     */
    public static void start(Context context, String phoneNumber, String countryCode) {
        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.LoginTheme);
    }

    @Override
    protected void initVariables(Bundle state) {
        // A missing extra leaves the field null.
        if(getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        }
        Uri fromScheme = null;
        // For example, a URI with countryCode=86 and no phoneNumber parameter replaces only
        // countryCode; the phone number from the extras is kept.
        if (getIntent() != null && getIntent().getData() != null) {
            fromScheme = getIntent().getData();
        }
        // non-empty query parameters of the launch uri take precedence over the extras
        if (fromScheme != null) {
            String phone = fromScheme.getQueryParameter(EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(phone)) {
                phoneNumber = fromScheme.getQueryParameter(EXTRA_PHONE_NUMBER);
            }
            String code = fromScheme.getQueryParameter(EXTRA_COUNTRY_CODE);
            if (!TextUtils.isEmpty(code)) {
                countryCode = fromScheme.getQueryParameter(EXTRA_COUNTRY_CODE);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.passport_activity_retrieve);
        initToolbar();
        // The listener is added before switch2InputAccountFragment navigates, so the toolbar is
        // kept in step with the container from then on.
        Navigation.findNavController(findViewById(R.id.fragment_container)).addOnNavigatedListener(fragmentNavigatedListener);
        // The flow is started only on a fresh creation, so the account screen is not pushed again
        // when state is being restored.
        if(savedInstanceState == null) {
            switch2InputAccountFragment();
        }
    }

    private void initToolbar() {
        toolbar = (PassportToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private NavController.OnNavigatedListener fragmentNavigatedListener = new NavController.OnNavigatedListener() {
        @Override
        public void onNavigated(NavController controller, NavDestination destination) {
            // The destination label selects the screen type. InputAccount and CheckSecurity share
            // a title. Any other type keeps the current title.
            RetrieveNavigateType current = RetrieveNavigateType.from(destination.getLabel().toString());
            switch (current) {
                case InputAccount:
                case CheckSecurity:
                    toolbar.setTitle(R.string.passport_retrieve_login_password);
                    break;
                case InputNewPassword:
                    toolbar.setTitle(R.string.passport_retrieve_checksecurity_toreset);
                    break;
            }
            // The back image, its action and its color are set again after each navigation.
            toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> onBackPressed());
            toolbar.setBackImageColor(Utils.getToolbarColor(RetrievePassportActivity.this));
        }
    };

    private void switch2InputAccountFragment() {
        // The account screen receives whatever phoneNumber and countryCode held after
        // initVariables, including null.
        Bundle navigateArgs = new Arguments.Builder()
                .phoneNumber(phoneNumber)
                .countryCode(countryCode)
                .build();

        Navigation.findNavController(findViewById(R.id.fragment_container))
                .navigate(RetrieveNavigateType.InputAccount.navigationId(), navigateArgs);
    }
}
