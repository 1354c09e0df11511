/*
 * Base activity that applies the configured theme and a subclass layout on creation, keeps the
 * behavior recorder bound only while resumed, and acts as a registry for messengers and a single
 * lifecycle callback. Creation registers the activity as its own messenger, so after onCreate the
 * messenger set holds it until it is removed. The superclass creation and state-restoration calls
 * are wrapped so that an exception from them is printed instead of ending the activity.
 */
package com.meituan.android.yoda.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AppCompatActivity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.callbacks.IActivityLifecycleController;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IActivityLifecycleCallback;
import com.meituan.android.yoda.interfaces.IActivityMessenger;
import com.meituan.android.yoda.model.behavior.Recorder;

import java.util.Set;

import org.json.JSONObject;

abstract class BaseActivity extends AppCompatActivity implements IActivityLifecycleController, IActivityMessenger {

    /**
     * Messenger set, starting with the activity itself; a set ignores a duplicate add.
     */
    private Set<IActivityMessenger> mActivityMessengers = new ArraySet<>(8);

    /**
     * Holds at most one callback; add replaces any earlier one.
     */
    protected IActivityLifecycleCallback mActivityLifecycleCallback;

    /**
     * Always 0 after onCreate, matching the 0 passed to getContentView.
     */
    protected int uiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // An exception from the superclass is only printed, so theme and layout setup still
            // run.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int themeId = UIConfigEntrance.get().getTheme();
        // -1 keeps the current theme, and a failing setTheme is ignored with the same result.
        if (themeId != -1) {
            try {
                setTheme(themeId);
            } catch (Exception e) {
                // do nothing
            }
        }

        getIntent().getIntExtra("first_type", 0);
        // Subclasses choose the layout; this code always passes 0 as the first type.
        setContentView(getContentView(0));
        uiType = 0;
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        // Automatic page identification and page-view reporting are turned off for this activity's
        // page key.
        Statistics.disablePageIdentify(pageInfoKey);
        Statistics.disableAutoPVPD(pageInfoKey);

        addMessenger(this);
    }

    protected abstract int getContentView(int firstType);

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause means the recorder sees this activity only between
        // resume and pause.
        Recorder.bindActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Recorder.unBindActivity(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void add(IActivityLifecycleCallback callback) {
        this.mActivityLifecycleCallback = callback;
    }

    @Override
    public boolean remove(IActivityLifecycleCallback callback) {
        // The argument is not compared: any call clears the current callback and returns true.
        this.mActivityLifecycleCallback = null;
        return true;
    }

    @Override
    public void addMessenger(IActivityMessenger messenger) {
        mActivityMessengers.add(messenger);
    }

    @Override
    public void removeMessenger(IActivityMessenger messenger) {
        mActivityMessengers.remove(messenger);
    }

    @Override
    public Set<? extends IActivityMessenger> getMessengers() {
        // Returns the field itself, so callers see later adds and removes.
        return mActivityMessengers;
    }

    /**
     * Both country-code setters do nothing at this level.
     */
    @Override
    public void setCountryCode(JSONObject jsonObject) {

    }

    @Override
    public void setCountryCode(final String[] countryCode) {

    }
}
