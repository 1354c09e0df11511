/*
 * Screen that shows a web page in a ThirdPartyWebFragment, using the URL in the "url" query
 * parameter of the launch intent's data. It binds a CustomActionBar to the fragment in both
 * directions. The fragment reports close-button and action-button visibility, page titles and
 * share info through IClickViewListener, and the activity forwards these to the bar. Taps on the
 * bar come back through CustomActionBarEvent and become web back navigation, finishing the
 * activity, or sharing the stored share info. If the intent has no data or no url parameter, the
 * activity keeps its empty layout and has no fragment.
 */
package com.drarevel.android.adx.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.drarevel.android.adx.R;
import com.drarevel.android.adx.bean.ThridPartyShareInfo;

public class ThirdPartyWebActivity extends AppCompatActivity implements CustomActionBarEvent,ThirdPartyWebFragment.IClickViewListener{

    private ThirdPartyWebFragment fragment;
    private CustomActionBar customActionBar;
    /**
     * Holds the latest share info from shareData. It stays null until the fragment's request
     * returns a result.
     */
    private ThridPartyShareInfo thirdPartyShareBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarevel_adx_activity_empty);
        Intent intent = getIntent();
        if (intent == null || intent.getData() == null) {
            // Returning early leaves fragment null, so back presses fall through to the default
            // behavior and the bar buttons do nothing.
            return;
        }
        // For intent data carrying ?url=X, this yields X, already URL-decoded by
        // getQueryParameter.
        String queryParameter = intent.getData().getQueryParameter("url");
        if (TextUtils.isEmpty(queryParameter)) {
            return;
        }
        // This is null when the theme has no support action bar, which is why every listener
        // callback below checks customActionBar.
        customActionBar = showCustomActionbar(this, this, getSupportActionBar(), "");
        // An empty title makes the fragment show page titles reported through showTitle, because
        // it only forwards them when its title argument is empty.
        fragment = ThirdPartyWebFragment.newInstance(queryParameter, "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_layout, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment walks back through its web history and finishes this activity once there is
        // none.
        if (fragment != null && fragment.isAdded()) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onHomeButtonClick() {
        if (fragment != null && fragment.isAdded()) {
            fragment.onBackPressed();
        }

    }

    @Override
    public void onCloseButtonClick() {
        finish();
    }

    @Override
    public void onActionButtonClick() {
        if (fragment != null && fragment.isAdded()) {
            // The share button does nothing until shareData has stored info from the fragment's
            // request.
            if (thirdPartyShareBean!=null) {
                fragment.goToShare(thirdPartyShareBean);
            }

        }
    }

    @Override
    public void closeViewVisible(int visibility) {
        if (customActionBar!=null){
            customActionBar.setCloseBottonVisibility(visibility);
        }
    }

    /**
     * Progress is ignored here because the fragment updates its own progress bar.
     */
    @Override
    public void showProgress(int newProgress) {

    }

    @Override
    public void actionViewVisible(int visibility) {
        if (customActionBar!=null){
            customActionBar.setActionButtonVisibility(visibility);
        }
    }

    @Override
    public void showTitle(String title) {
        if (customActionBar!=null) {
            customActionBar.setTitle(title);
        }
    }

    @Override
    public void shareData(ThridPartyShareInfo response) {
        this.thirdPartyShareBean = response;
    }

    public CustomActionBar showCustomActionbar(Context context, CustomActionBarEvent customActionBarEvent, ActionBar actionBar, CharSequence titleStr) {
        if (actionBar == null) {
            return null;
        }
        // The default home, up and title elements are turned off so that only the custom view is
        // shown.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // A null AttributeSet is passed, so all of the bar's look comes from the layout it
        // inflates itself.
        CustomActionBar customActionBar = new CustomActionBar(context, null, 0);
        customActionBar.setCustomActionBarEvent(customActionBarEvent);
        actionBar.setCustomView(customActionBar);
        return customActionBar;
    }
}
