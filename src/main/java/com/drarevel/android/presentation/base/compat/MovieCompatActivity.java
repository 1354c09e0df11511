/*
 * Base activity that reads an optional swipe-back flag from the theme, routes touches through a
 * swipe-back gesture and reports page analytics. On create and on each new intent, it looks for a
 * postAnalytics query parameter in the intent data and logs it as a view event. On each start, it
 * resets the analytics client's page info with the cid and attributes a subclass supplies through
 * IPageTrack. It also maps the toolbar home button to back and closes the activity when back is
 * pressed with a single fragment on the back stack.
 */
package com.drarevel.android.presentation.base.compat;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.drarevel.android.analyse.AnalyzerClient;
import com.drarevel.android.analyse.Mge;
import com.drarevel.android.presentation.base.IPageTrack;
import com.drarevel.android.presentation.base.R;
import com.drarevel.android.presentation.base.utils.SwipeBackGesture;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.Map;

import rx.Observable;

public abstract class MovieCompatActivity extends AppCompatActivity
        implements IPageTrack, SwipeBackGesture.GestureSupportListener {

    /**
     * 是否支持滑动返回功能
     */
    private boolean isSupportSwipeBackGesture = false;
    /**
     * SwipeBackGesture
     */
    private SwipeBackGesture mSwipeBackGesture;

    protected IAnalyseClient analyseClient;

    @Override
    public boolean isSupportSwipeBack() {
        return isSupportSwipeBackGesture;
    }

    /**
     * 动态开启或关闭滑动返回
     */
    public void setSwipeBackEnabled(boolean enabled) {
        if (mSwipeBackGesture != null) {
            mSwipeBackGesture.setSwipeBackEnabled(enabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check limits the theme lookup and gesture creation to the first onCreate of
        // this instance; the attribute defaults to false when the theme does not set it.
        if (mSwipeBackGesture == null) {
            TypedArray a = obtainStyledAttributes(new int[]{R.attr.drarevel_component_swipe_back});
            isSupportSwipeBackGesture = a.getBoolean(0, false);
            a.recycle();
            mSwipeBackGesture = new SwipeBackGesture(this);
        }

        // Every use of this client is guarded against null.
        analyseClient = MovieServiceLoader.getService(this, IAnalyseClient.class, false);
        reportSpread(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the page info is current again after the
        // user returns to this activity.
        setAnalyzerPageInfo();
    }

    private void setAnalyzerPageInfo() {
        if (analyseClient != null) {
            analyseClient.resetPageInfo(this, getCid(), getValLab());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture sees each touch first; if it consumes the event, the views never receive it.
        if (mSwipeBackGesture != null ? mSwipeBackGesture.onTouchEvent(ev) : false) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With one entry left, the back key finishes the activity instead of popping that last
        // fragment.
        if (KeyEvent.KEYCODE_BACK == keyCode && getSupportFragmentManager().getBackStackEntryCount() == 1 /*兼容Activity的返回栈逻辑*/) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Observable<Void> getHostRefreshEvent() {
        return Observable.empty();
    }

    protected Map<String, String> getCompatParamsKeyMap() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reportSpread(intent);
    }

    protected void reportSpread(Intent intent) {
        // Returns early when there is no data URI or the postAnalytics parameter is missing or
        // empty; a failure in JSON parsing or logging is printed and ignored.
        if (intent != null && intent.getData() != null) {
            String lab = parseString(intent.getData(), "postAnalytics");
            if (TextUtils.isEmpty(lab)) {
                return;
            }
            try {
                Mge mge = AnalyzerClient.obtainMge();
                mge.bid = "b_movie_o291pld8_mv";
                mge.cid = "c_movie_xlvfetgp";
                mge.eventType = "view";
                mge.lab = new Gson().fromJson(lab, Map.class);
                AnalyzerClient.logMge(mge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String parseString(Uri uri, String key) {
        String parameter = null;
        try {
            // Non-hierarchical URIs make getQueryParameter throw; the exception is printed and
            // null is returned.
            parameter = uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parameter;
    }

    @Override
    public Map<String, Object> getValLab() {
        return null;
    }

    @Override
    public String getCid() {
        return "";
    }
}
