package com.meituan.android.yoda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.action.ConfirmFactory;
import com.meituan.android.yoda.action.IConfirm;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.CallerPackage;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.drawable.ArrowDrawable;

import java.util.List;

/**
 * The screen of a verification shown in full (SMS, voice, password, completions): it shows the page
 * of the current type, switches pages as the flow asks, and hands the outcome to the caller's
 * listener of the request code.
 */
public final class YodaConfirmActivity extends BaseActivity implements IFragmentSwitchListener {

    private static final String EXTRA_REQUEST_CODE = "request_code";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";
    private String mRequestCode;
    private boolean mEnded;

    public static void start(Context context, String requestCode, int type, Bundle data) {
        Intent intent = new Intent(context, YodaConfirmActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.yoda_activity_toolbar);
        toolbar.setTitle(UIConfigEntrance.get().getToolbarTitle());
        toolbar.setNavigationIcon(new ArrowDrawable().color(UIConfigEntrance.get().getToolbarBackArrowColor()).height(20));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        mRequestCode = getIntent().getStringExtra(EXTRA_REQUEST_CODE);
        if (Global.query(mRequestCode) == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            show(getIntent().getIntExtra(EXTRA_TYPE, 0), getIntent().getBundleExtra(EXTRA_DATA));
        }
    }

    @Override
    protected int getContentView(int firstType) {
        return R.layout.yoda_activity_confirm;
    }

    private void show(int type, Bundle extra) {
        IConfirm confirm = ConfirmFactory.getConfirmByType(type, extra);
        if (confirm == null) {
            onError(mRequestCode, Utils.getParseError());
            return;
        }
        confirm.confirm(0, mRequestCode, this, R.id.yoda_activity_container, this, null);
    }

    private YodaResponseListener listener(String requestCode) {
        CallerPackage callerPackage = Global.query(requestCode == null ? mRequestCode : requestCode);
        return callerPackage == null ? null : callerPackage.yodaListener;
    }

    /**
     * Ends the flow once: the screen closes and the package of the request code goes.
     */
    private YodaResponseListener end(String requestCode) {
        if (mEnded) {
            return null;
        }
        mEnded = true;
        YodaResponseListener listener = listener(requestCode);
        Global.remove(mRequestCode);
        finish();
        return listener;
    }

    @Override
    public void onYodaResponse(String requestCode, String responseCode) {
        YodaResponseListener listener = end(requestCode);
        if (listener != null) {
            listener.onYodaResponse(requestCode, responseCode);
        }
    }

    @Override
    public void onCancel(String requestCode) {
        YodaResponseListener listener = end(requestCode);
        if (listener != null) {
            listener.onCancel(requestCode);
        }
    }

    @Override
    public void onError(String requestCode, Error error) {
        YodaResponseListener listener = end(requestCode);
        if (listener != null) {
            listener.onError(requestCode, error);
        }
    }

    @Override
    public void onFragmentSwitch(String requestCode, int type, Bundle data) {
        show(type, data);
    }

    @Override
    public void onListSwitch(String requestCode, int index, Bundle data) {
        CallerPackage callerPackage = Global.query(mRequestCode);
        List<Integer> group = callerPackage == null || callerPackage.typeChecker == null ? null : callerPackage.typeChecker.originList(index);
        if (group != null && !group.isEmpty()) {
            show(group.get(0), data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mActivityLifecycleCallback != null && mActivityLifecycleCallback.onActivityBackPressed()) {
            return;
        }
        onCancel(mRequestCode);
    }

    @Override
    public void setBackground(int background) {
        getWindow().getDecorView().setBackgroundColor(background == GRAY ? 0xFFF5F5F5 : 0xFFFFFFFF);
    }
}
