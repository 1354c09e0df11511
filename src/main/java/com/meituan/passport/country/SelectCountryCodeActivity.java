package com.meituan.passport.country;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meituan.passport.BaseActivity;
import com.meituan.passport.R;

/**
 * Picks the country of a phone number; the choice is left in storage under the caller's "mark".
 */
public class SelectCountryCodeActivity extends BaseActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.passport_activity_select_country);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("mark", getIntent().getStringExtra("mark"));
            Fragment fragment = new SelectCountryCodeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.passport_country_container, fragment).commit();
        }
    }
}
