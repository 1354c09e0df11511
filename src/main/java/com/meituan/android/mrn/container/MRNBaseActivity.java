package com.meituan.android.mrn.container;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.MRNRootView;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.engine.MRNInstance;

import java.util.List;

/**
 * The activity container of an MRN page, opened with the page address as intent data (see
 * {@link com.meituan.android.mrn.router.MRNURL}). Its query parameters other than the MRN ones are
 * the component's launch options.
 */
public class MRNBaseActivity extends BaseActivity implements IMRNScene, DefaultHardwareBackBtnHandler {

    private MRNSceneCompatDelegate mDelegate;
    private MRNRootView mRootView;
    private View mProgressView;
    private View mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        mRootView = new MRNRootView(this);
        content.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressView = new ProgressBar(this);
        content.addView(mProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView errorView = new TextView(this);
        errorView.setText(R.string.mrn_load_error);
        mErrorView = errorView;
        content.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        mDelegate = new MRNSceneCompatDelegate(this, this);
        mDelegate.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDelegate.onResume();
    }

    @Override
    protected void onPause() {
        mDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mDelegate.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    public MRNSceneCompatDelegate getMRNDelegate() {
        return mDelegate;
    }

    public MRNInstance getMRNInstance() {
        return mDelegate.getMRNInstance();
    }

    @Override
    public String getJSBundleName() {
        return mDelegate.getBundleName();
    }

    @Override
    public String getMainComponentName() {
        return mDelegate.getComponentName();
    }

    @Override
    public Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                options.putString(key, uri.getQueryParameter(key));
            }
        }
        return options;
    }

    /** The page brings no packages of its own; the instance has the common and the host's ones. */
    @Override
    public List<ReactPackage> getRegistPackages() {
        return null;
    }

    @Override
    public DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler() {
        return this;
    }

    @Override
    public boolean unmountReactApplicationWhenHidden() {
        return false;
    }

    @Override
    public long unmountReactApplicationDelayMillisWhenHidden() {
        return 0;
    }

    @Override
    public boolean renderApplicationImmediately() {
        return false;
    }

    @Override
    public ReactRootView getReactRootView() {
        return mRootView;
    }

    @Override
    public View getProgressView() {
        return mProgressView;
    }

    @Override
    public View getErrorView() {
        return mErrorView;
    }

    @Override
    public void showLoadingView() {
        show(mProgressView);
    }

    @Override
    public void showErrorView() {
        show(mErrorView);
    }

    @Override
    public void showRootView() {
        show(mRootView);
    }

    private void show(View shown) {
        mRootView.setVisibility(shown == mRootView ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(shown == mProgressView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
    }
}
