/*
 * Shared activity base that applies the passport theme and keeps per-instance arguments in
 * ArgumentsManager under the string form of its hashCode. It forwards back presses to whichever
 * registered fragment resumed last, before the default handling runs. Subclasses fill in
 * initVariables and initViews, which are called in that order after super.onCreate.
 */
package com.meituan.passport;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.meituan.passport.base.argument.ArgumentsCompat;
import com.meituan.passport.base.argument.ArgumentsExtension;
import com.meituan.passport.base.argument.ArgumentsManager;
import com.meituan.passport.base.argument.PassportArguments;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.service.AppInfoService;

public class BaseActivity extends AppCompatActivity implements OnBackExtension, ArgumentsExtension {

    private BackClickCompat backClickCompat;

    /**
     * Intent extras, left null when there is no intent.
     */
    Bundle bundle;

    private ArgumentsCompat argumentsCompat;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window and its views
        // are created.
        setTheme();
        ExceptionMonitor.initSniffer(this);
        AppInfoService.getInstance().init(this.getApplicationContext());
        int hashCode = hashCode();
        // A recreated instance has a new hashCode, so the key saved in onSaveInstanceState is
        // renamed to the current one (for example "123" to "456"). getArguments below then finds
        // the arguments stored by the old instance.
        if (savedInstanceState != null && savedInstanceState.get("hashCode") != null) {
            int oldHashCode = savedInstanceState.getInt("hashCode", hashCode);
            ArgumentsManager.getInstance().replaceKey(Integer.toString(oldHashCode), Integer.toString(hashCode()));
        }
        argumentsCompat = new ArgumentsCompat(getClass().getName());
        argumentsCompat.resetArguments(ArgumentsManager.getInstance().getArguments(Integer.toString(hashCode)));
        backClickCompat = new BackClickCompat();
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        super.onCreate(savedInstanceState);
        initVariables(savedInstanceState);
        initViews(savedInstanceState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Any throwable from restoring state is swallowed, so the activity still starts.
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable ex) {
        }
    }


    protected void setTheme() {
        this.setTheme(R.style.PassportTheme);
    }

    @Override
    public void addToBackList(Object fragment, BackClickCompat.OnBackClicked onBackClicked) {
        backClickCompat.addToBackList(fragment, onBackClicked);
    }

    public void onBackPressed() {
        // A registered fragment that consumes the press stops the default back action.
        if (!backClickCompat.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume(Object object) {
        backClickCompat.onResume(object);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initVariables(Bundle savedInstanceState) {
    }

    public void finishDelay() {
        Handler handler = new Handler();
        // Posts to a Handler on the current thread's looper, which finishes the activity one
        // second later.
        handler.postDelayed(() -> BaseActivity.this.finish(), 1000);
    }

    @Override
    public <T> T getArgument(String key) {
        return argumentsCompat.getArgument(key);
    }

    @Override
    public <T> T getArgument(String key, T defaultValue) {
        return argumentsCompat.getArgument(key, defaultValue);
    }

    @Override
    public PassportArguments getArgument() {
        return argumentsCompat.getArgument();
    }

    @Override
    public void putArgument(String key, Object value) {
        argumentsCompat.putArgument(key, value);
    }

    @Override
    public void finish() {
        // Drops this instance's argument entry; a configuration recreation does not call finish,
        // so the key survives through onSaveInstanceState for the next instance.
        ArgumentsManager.getInstance().removeArguments(Integer.toString(hashCode()));
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("hashCode", hashCode());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void removeArgument(String key) {
        argumentsCompat.removeArgument(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return argumentsCompat.hasArgument(key);
    }
}
