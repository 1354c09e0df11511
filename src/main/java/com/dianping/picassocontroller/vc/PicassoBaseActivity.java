/*
 * Base Activity that hosts a Picasso VC and runs its own LifecycleRegistry, moving it through each
 * state as the activity callbacks arrive. initPicassoVC creates the host, sets up a full-size
 * container for it and loads it. onResume, onPause, onDestroy and onActivityResult forward to
 * mHost, so subclasses must call initPicassoVC before the activity resumes. Live-load starts only
 * when debugServer returns a non-empty token, and the default returns null.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picassocontroller.debug.LiveLoadOldClient;
import com.dianping.picassocontroller.monitor.AnchorHook;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 所有的 PicassoActivity 基类。 这个类里面有所有 Activity 都要支持的功能。
 */

public abstract class PicassoBaseActivity extends Activity implements LifecycleOwner {
    protected PicassoVCHost mHost;

    private LifecycleRegistry mLifecycleRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLifecycleRegistry = new LifecycleRegistry(this);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mLifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    protected void initPicassoVC(String config, JSONObject extraData) {
        // The Point is left at (0, 0) when passed to the host as its size.
        Point size = new Point();
        mHost = new PicassoVCHost(this, config, size, extraData);
        // The playground alias makes error dialog titles show no alias.
        mHost.alias = PCSHostWrapper.ALIAS_PLAGROUND;
        // Logs each anchor's cost and prepared time.
        mHost.getTimingAnchor().setHook(new AnchorHook() {
            @Override
            public void onAnchor(String anchor, int time, long elapsed) {
                Log.d("AnchorHook", String.format(Locale.getDefault(), "%s,cost %d ms,prepared %d ms",anchor, time, elapsed));
            }
        });

        // A full-size FrameLayout becomes the content view and is handed to the host before
        // onLoad.
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        mHost.onCreateView(container);
        mHost.onLoad();

        // debugServer is called once here and again for the token; the token is set only when it
        // is not null.
        if (needLiveLoad()) {
            String token = debugServer();
            if (token != null) {
                LiveLoadOldClient.instance().setToken(token);
            }
        }
    }

    protected boolean needLiveLoad() {
        return !TextUtils.isEmpty(debugServer());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mLifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调用 onAppear
        mHost.onAppear();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mLifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 调用 onDisappear
        mHost.onDisappear();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        // The host is torn down after the framework's onDestroy, then the registry moves to
        // DESTROYED.
        super.onDestroy();
        mHost.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mLifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    /**
     * The intent extra is tried first; when it is empty, the query parameter of the same name in
     * the intent's data URI is used, and null comes back when neither holds it.
     */
    protected String getParam(String key) {
        String value = getIntent().getStringExtra(key);
        if (TextUtils.isEmpty(value)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                value = uri.getQueryParameter(key);
            }
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to the host; the superclass method is not called.
        mHost.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning null turns live-load off; subclasses override this to return a token.
     */
    protected String debugServer() {
        return null;
    }
}
