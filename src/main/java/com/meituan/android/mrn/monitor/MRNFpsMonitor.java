/*
 * Measures a React Native page's UI and JS frame rates by registering itself as a Choreographer
 * frame callback that reposts itself each frame while resumed. Each frame adds the elapsed
 * nanoseconds and counts a UI frame, and it counts a JS frame when the detector reports JS work in
 * that interval. A decor-view scroll listener marks scroll bursts: counters are snapshotted at
 * burst start and deltas added at burst end, so scroll rates come from the same running totals.
 * resume() resets and attaches listeners, while pause() detaches them and reports all four rates
 * to MRNDashboard without clearing data.
 */
package com.meituan.android.mrn.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.debug.DidJSUpdateUiDuringFrameDetector;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import java.lang.ref.WeakReference;

public class MRNFpsMonitor extends ChoreographerCompat.FrameCallback {

    private static final String TAG = MRNFpsMonitor.class.getSimpleName();
    /**
     * A scroll burst is treated as finished once no scroll change has arrived for this many
     * milliseconds.
     */
    private static final int MAX_SCROLL_GAP_MS = 80;

    private final DidJSUpdateUiDuringFrameDetector mDidJSUpdateUiDuringFrameDetector;
    private final ReactContext mReactContext;
    private final UIManagerModule mUIManagerModule;
    private final String mPageName;
    private final ChoreographerCompat mChoreographer;
    /**
     * Held weakly so the monitor does not keep the instance alive; reporting is skipped once it
     * has been collected.
     */
    private WeakReference<MRNInstance> mrnInstanceWeakReference;
    private boolean mResumed = false;
    /**
     * Zero means no frame has been seen yet in this session, so the first doFrame only records a
     * timestamp.
     */
    private long mLastFrameTime = 0;
    /**
     * 当前帧总耗时
     */
    private long mCurrentFrameCostTime = 0;
    /**
     * 当前ui帧数
     */
    private int mCurrentUIFrameCount = 0;
    /**
     * 当前js帧数
     */
    private int mCurrentJSFrameCount = 0;
    /**
     * Totals over every scroll burst since the last reset, from which the scroll rates are
     * computed.
     */
    private int mTotalUIScrollFrameCount = 0;
    private int mTotalJSScrollFrameCount = 0;
    private long mTotalScrollFrameCostTime = 0;
    /**
     * Snapshot of the running counters taken when the current scroll burst started.
     */
    private int mLastUIScrollFrameCount = 0;
    private int mLastJSScrollFrameCount = 0;
    private long mLastScrollFrameCostTime = 0;
    /**
     * Becomes true on the first scroll of a session; until then both scroll getters return -1.
     */
    private boolean mScrollFpsEnabled;
    private final FpsScrollChangeListener mFpsScrollChangeListener;
    private final Handler mMainHandler;

    /**
     * Upper bound for the reported UI and JS rates, taken from the current activity's display.
     */
    private final float mRefreshRate;
    private String currentComponentName;

    /**
     * Debounces scroll events: every change cancels the pending stop and reschedules it, and only
     * the first change of a burst starts scroll measurement.
     */
    private class FpsScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
        private Runnable scrollStopped = new Runnable() {
            @Override
            public void run() {
                scrolling = false;
                stopScrollFPS();
            }
        };

        boolean scrolling = false;

        @Override
        public void onScrollChanged() {
            // Cancelling first means the stop runs only 80 ms after the last change, so continuous
            // scrolling stays one burst.
            mMainHandler.removeCallbacks(scrollStopped);
            if (!scrolling) {
                scrolling = true;
                startScrollFPS();
            }
            mMainHandler.postDelayed(scrollStopped, MAX_SCROLL_GAP_MS);
        }
    }

    public MRNFpsMonitor(
            ChoreographerCompat choreographerCompat,
            ReactContext reactContext,
            String pageName,
            MRNInstance mrnInstance) {
        mChoreographer = choreographerCompat;
        mReactContext = reactContext;
        mPageName = pageName;
        mrnInstanceWeakReference = new WeakReference<>(mrnInstance);
        // Looked up once; resume and pause call it without a null check.
        mUIManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        mDidJSUpdateUiDuringFrameDetector = new DidJSUpdateUiDuringFrameDetector();
        mFpsScrollChangeListener = new FpsScrollChangeListener();
        mMainHandler = new Handler(Looper.getMainLooper());
        float refreshRate = -1;
        if (mReactContext != null) {
            Activity activity = mReactContext.getCurrentActivity();
            if (activity != null) {
                WindowManager windowManager = activity.getWindowManager();
                if (windowManager != null) {
                    Display defaultDisplay = windowManager.getDefaultDisplay();
                    if (defaultDisplay != null) {
                        refreshRate = defaultDisplay.getRefreshRate();
                    }
                }
            }
        }
        // A missing display or a non-positive rate falls back to 60 Hz.
        mRefreshRate = refreshRate <= 0 ? 60f : refreshRate;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A callback already queued can still run after pause; returning here keeps it from
        // reposting itself.
        if (!mResumed || mReactContext == null) {
            return;
        }

        if (mLastFrameTime == 0) {
            mLastFrameTime = frameTimeNanos;
        } else {
            // With frames at 0, 16.7 and 33.4 ms, cost becomes 33.4 ms and the UI count 2, since
            // the first frame only sets the baseline.
            mCurrentFrameCostTime += frameTimeNanos - mLastFrameTime;
            ++mCurrentUIFrameCount;

            // The detector checks for JS-driven UI work between the previous and current frame
            // times and clears what it recorded.
            if (mDidJSUpdateUiDuringFrameDetector
                    .getDidJSHitFrameAndCleanup(mLastFrameTime, frameTimeNanos)) {
                ++mCurrentJSFrameCount;
            }
            mLastFrameTime = frameTimeNanos;
        }

        // Reposting each frame keeps the chain going until pause removes it.
        mChoreographer.postFrameCallback(this);
    }

    public void resume() {
        if (mResumed || mReactContext == null) {
            return;
        }
        mResumed = true;
        // Counters are cleared before listeners attach, so each session starts from zero.
        reset();
        mReactContext.getCatalystInstance()
                .addBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        mUIManagerModule.setViewHierarchyUpdateDebugListener(mDidJSUpdateUiDuringFrameDetector);
        // The first callback is delayed by one second, so that second after resume is not
        // measured.
        mChoreographer.postFrameCallbackDelayed(this, 1000);

        // Registers on the activity current at resume; pause unregisters from whichever activity
        // is current then.
        registerGlobalScrollCallback(mReactContext.getCurrentActivity());
    }

    /**
     * 暂停的时候不要清空数据，因为上报依赖数据暂停
     */
    public void pause() {
        if (!mResumed || mReactContext == null) {
            return;
        }
        mResumed = false;
        mChoreographer.removeFrameCallback(this);
        mReactContext.getCatalystInstance()
                .removeBridgeIdleDebugListener(mDidJSUpdateUiDuringFrameDetector);
        mUIManagerModule.setViewHierarchyUpdateDebugListener(null);
        unRegisterGlobalScrollCallback(mReactContext.getCurrentActivity());
        // Reported after everything is detached, so the values are final for this session.
        postCurrentFPS();
    }

    /**
     * Frames per second from count over elapsed nanoseconds, capped at the refresh rate: 55 frames
     * in 1e9 ns gives 55, while 70 frames in 1e9 ns on a 60 Hz display gives 60. Returns -1 with
     * no frames or no elapsed time.
     */
    public double getUIFPS() {
        if (mCurrentUIFrameCount <= 0 || mCurrentFrameCostTime <= 0) {
            return -1;
        }

        // 帧率超过屏幕刷新帧率打印最高上限帧率
        return (mCurrentUIFrameCount * 1_000_000_000d / mCurrentFrameCostTime) > mRefreshRate
                ? mRefreshRate : (mCurrentUIFrameCount * 1_000_000_000d / mCurrentFrameCostTime);
    }

    /**
     * Same computation and cap as getUIFPS, using frames where JS updated the UI.
     */
    public double getJSFPS() {
        if (mCurrentJSFrameCount <= 0 || mCurrentFrameCostTime <= 0) {
            return -1;
        }
        // 帧率超过屏幕刷新帧率打印最高上限帧率
        return (mCurrentJSFrameCount * 1_000_000_000d / mCurrentFrameCostTime) > mRefreshRate
                ? mRefreshRate : (mCurrentJSFrameCount * 1_000_000_000d / mCurrentFrameCostTime);
    }

    /**
     * Not capped, unlike getUIFPS: bursts of 30 frames in 0.5 s and 20 frames in 0.5 s give 50
     * frames over 1e9 ns, so 50.
     */
    public double getUIScrollFPS() {
        if (!mScrollFpsEnabled) {
            return -1;
        }
        if (mTotalUIScrollFrameCount <= 0 || mTotalScrollFrameCostTime <= 0) {
            return -1;
        }
        return mTotalUIScrollFrameCount * 1_000_000_000d / mTotalScrollFrameCostTime;
    }

    /**
     * Same as getUIScrollFPS but over JS frames counted during scroll bursts.
     */
    public double getJSScrollFPS() {
        if (!mScrollFpsEnabled) {
            return -1;
        }
        if (mTotalJSScrollFrameCount <= 0 || mTotalScrollFrameCostTime <= 0) {
            return -1;
        }
        return mTotalJSScrollFrameCount * 1_000_000_000d / mTotalScrollFrameCostTime;
    }

    /**
     * Takes the bundle and module name from the weakly held instance; if it is gone or has no
     * bundle nothing is sent. Each rate is cast to float and sent as -1 when it has no data.
     */
    private void postCurrentFPS() {
        if (mReactContext == null || mReactContext.getCurrentActivity() == null) {
            return;
        }
        MRNBundle bundle = null;
        String moduleName = null;
        if (mrnInstanceWeakReference != null) {
            MRNInstance mrnInstance = mrnInstanceWeakReference.get();
            if (mrnInstance != null) {
                bundle = mrnInstance.bundle;
                moduleName = mrnInstance.currentModuleName;
            }
        }
        if (bundle != null) {
            // Each send builds a new MRNDashboard tagged with the manager's current instance,
            // which may not be the weakly held one.
            MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendAFPS((float)getJSFPS(), moduleName, bundle.name, bundle.version);
            MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendJSFPS((float)getJSScrollFPS(), moduleName, bundle.name, bundle.version);
            MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendNFPS((float)getUIFPS(), moduleName, bundle.name, bundle.version);
            MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendNSFPS((float)getUIScrollFPS(), moduleName, bundle.name, bundle.version);
        }
    }

    /**
     * Like the other overload, but the caller supplies the bundle and name; bundle must be
     * non-null since its fields are read directly.
     */
    private void postCurrentFPS(MRNBundle bundle, String currentComponentName) {
        if (mReactContext == null || mReactContext.getCurrentActivity() == null) {
            return;
        }
        MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendAFPS((float)getJSFPS(), currentComponentName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendJSFPS((float)getJSScrollFPS(), currentComponentName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendNFPS((float)getUIFPS(), currentComponentName, bundle.name, bundle.version);
        MRNDashboard.newInstance().appendInstance(MRNInstanceManager.getInstance().getCurrentInstance()).sendNSFPS((float)getUIScrollFPS(), currentComponentName, bundle.name, bundle.version);
    }

    /**
     * Also clears scroll state; pause does not call this, so the getters keep returning the last
     * session's values.
     */
    private void reset() {

        mLastFrameTime = 0;
        mCurrentFrameCostTime = 0;
        mCurrentUIFrameCount = 0;
        mCurrentJSFrameCount = 0;
        mTotalUIScrollFrameCount = 0;
        mTotalJSScrollFrameCount = 0;
        mTotalScrollFrameCostTime = 0;
        mLastUIScrollFrameCount = 0;
        mLastJSScrollFrameCount = 0;
        mLastScrollFrameCostTime = 0;
        mScrollFpsEnabled = false;
    }

    private void registerGlobalScrollCallback(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // Any failure here is ignored; scroll rates then stay -1 for the session.
        try {
            decorView.getViewTreeObserver().addOnScrollChangedListener(mFpsScrollChangeListener);
        } catch (Exception e) {
            // do nothing
        }
    }

    private void unRegisterGlobalScrollCallback(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        try {
            decorView.getViewTreeObserver().removeOnScrollChangedListener(mFpsScrollChangeListener);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Scroll metrics reuse the general counters: only their values at burst start are recorded
     * here.
     */
    private void startScrollFPS() {
        mScrollFpsEnabled = true;
        mLastUIScrollFrameCount = mCurrentUIFrameCount;
        mLastJSScrollFrameCount = mCurrentJSFrameCount;
        mLastScrollFrameCostTime = mCurrentFrameCostTime;
    }

    private void stopScrollFPS() {
        // If a burst began at 100 UI frames and ends at 130, 30 frames are added along with the
        // matching elapsed time.
        if (mScrollFpsEnabled) {
            mTotalUIScrollFrameCount += (mCurrentUIFrameCount - mLastUIScrollFrameCount);
            mTotalJSScrollFrameCount += (mCurrentJSFrameCount - mLastJSScrollFrameCount);
            mTotalScrollFrameCostTime += (mCurrentFrameCostTime - mLastScrollFrameCostTime);
        }
    }

    /**
     * A running session is paused first, which reports its data before resume resets the counters.
     */
    public void startMonitorFps(String currentComponentName){
        this.currentComponentName = currentComponentName;
        if(mResumed){
            pause();
        }
        resume();
    }

    /**
     * Reports with the caller's bundle and name, then pause() detaches and also reports through
     * the weakly held instance.
     */
    public void endMonitotFps(MRNBundle bundle,String currentComponentName){
        postCurrentFPS(bundle,currentComponentName);
        pause();
    }
}
