/*
 * Base action-bar activity: on creation it shows a snackbar whose text comes from the launching
 * intent, opens a developer-preference store, and pins font scale to 1 for both the activity and
 * the application resources. Lifecycle callbacks keep two flags, isActive (true between onStart
 * and onStop) and mStateSaved (true after onSaveInstanceState), and the action bar home button is
 * gated on the second. Subclasses get helpers for an indeterminate progress dialog with an
 * overridable cancel-listener hook, and for a right-aligned custom action bar button.
 */
package com.meituan.android.mrn.container;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.utils.ViewDepthUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

public class BaseActivity extends RoboActionBarActivity {

    private boolean isActive = false;

    /**
     * CIP storage channel that onResume reads for the enable_view_depth_toast developer flag.
     */
    private static final String CIPS_DEVMODE = "mrn_devmode";
    private CIPStorageCenter mDevPref;

    /**
     * Intent extra keys: the snackbar text, and an int handed to SnackbarBuilder as its third
     * argument, read with a default of 0.
     */
    public static final String SNACKBAR_MESSAGE = "snackbarMessager";
    public static final String SNACKBAR_MESSAGE_TIME = "snackbarTime";
   /**
    * Set in onSaveInstanceState and cleared in onStart, onResume and onRestoreInstanceState, so it
    * is true only while saved state is outstanding.
    */
   private boolean mStateSaved = false;

    protected ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String str = intent.getStringExtra(SNACKBAR_MESSAGE);
            // A missing or empty message shows no snackbar, and the int extra is read only in that
            // case.
            if (!TextUtils.isEmpty(str)) {
                int loaction = intent.getIntExtra(SNACKBAR_MESSAGE_TIME, 0);
                new SnackbarBuilder(this, str, loaction).show();
            }
        }

        // onResume reads this store, so onCreate must have run before onResume.
        mDevPref = CIPStorageCenter.instance(getApplicationContext(), CIPS_DEVMODE, 1);

        configContextConfiguration(this);

        // Both the activity and the application Resources are updated, so text in either context
        // ignores the system font-size setting.
        configContextConfiguration(getApplicationContext());
    }

    /**
     * Any Throwable is swallowed, so a failed update leaves the current font scale in place
     * instead of breaking onCreate.
     */
    private void configContextConfiguration(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        // The flag is read only in debug builds, and the view-depth display is shown only when it
        // is true.
        if (Environments.DEBUG &&
                mDevPref.getBoolean("enable_view_depth_toast", false)) {
            ViewDepthUtils.showViewDepth(this, mDevPref.getBoolean("enable_view_depth_toast", false));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
        mStateSaved = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The snackbar extras are read only in onCreate, so a new intent replaces what getIntent
        // returns but does not show its message.
        setIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super runs, so the flag is already true while the state is being saved.
        mStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item is always consumed, but onBackPressed runs only when the activity is not
        // finishing and its state has not been saved, which avoids back navigation after state
        // loss.
        if (itemId == android.R.id.home) {
            if (!isFinishing() && !mStateSaved) {
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    protected boolean isActive() {
        return isActive;
    }

    protected void showProgressDialog(int stringId) {
        // Skipped entirely while finishing; the dialog can be cancelled with the back key but not
        // by touching outside it.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(BaseActivity.this, "", getString(stringId));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (getProgressOnCancelListener() != null) {
                progressDialog.setOnCancelListener(getProgressOnCancelListener());
            }
        }
    }

    /**
     * Default hook returns null, so no cancel listener is attached unless a subclass overrides it.
     */
    protected DialogInterface.OnCancelListener getProgressOnCancelListener() {
        return null;
    }

    protected void hideProgressDialog() {
        // Does nothing while finishing or before any dialog was shown; the field keeps the
        // dismissed dialog afterwards.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void addActionBarRightButton(int labelId, View.OnClickListener listener) {
        addActionBarRightButton(getText(labelId), listener);
    }

    /**
     * Precondition: the activity has a support action bar. Each call installs a new custom view,
     * replacing any button added earlier.
     */
    protected void addActionBarRightButton(CharSequence label, View.OnClickListener listener) {
        View customNav = getLayoutInflater().inflate(R.layout.mrn_common_actionbar_button, null);
        Button button = (Button) customNav.findViewById(R.id.text);
        button.setText(label);
        button.setOnClickListener(listener);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav,
                new ActionBar.LayoutParams(Gravity.RIGHT));
    }


}
