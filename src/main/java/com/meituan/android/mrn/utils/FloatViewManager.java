package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Debug views floating over pages: each config makes its view on every resumed page (or only on
 * the page of the named activity class) once registered on the Application.
 */
public class FloatViewManager implements Application.ActivityLifecycleCallbacks {

    public interface IViewCreator {
        View onCreateView(Activity activity);
    }

    public static class BehaviorConfig {
        public boolean draggable;
        public int x;
        public int y;
    }

    public static class FloatViewConfig {
        final String activityClassName;
        final BehaviorConfig behaviorConfig;
        final IViewCreator viewCreator;
        final Map<Activity, View> views = new WeakHashMap<>();

        public FloatViewConfig(String activityClassName, IViewCreator viewCreator) {
            this(activityClassName, new BehaviorConfig(), viewCreator);
        }

        public FloatViewConfig(BehaviorConfig behaviorConfig, IViewCreator viewCreator) {
            this(null, behaviorConfig, viewCreator);
        }

        private FloatViewConfig(String activityClassName, BehaviorConfig behaviorConfig, IViewCreator viewCreator) {
            this.activityClassName = activityClassName;
            this.behaviorConfig = behaviorConfig;
            this.viewCreator = viewCreator;
        }
    }

    private static final FloatViewManager sInstance = new FloatViewManager();
    private final List<FloatViewConfig> mConfigs = new CopyOnWriteArrayList<>();
    private boolean mRegistered;

    public static FloatViewManager getInstance() {
        return sInstance;
    }

    public synchronized void register(Application application) {
        if (!mRegistered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            mRegistered = true;
        }
    }

    public void addConfig(FloatViewConfig config) {
        mConfigs.add(config);
    }

    /** Adds the config and shows it on the given page at once. */
    public void addConfig(FloatViewConfig config, Activity activity) {
        addConfig(config);
        if (activity != null) {
            show(config, activity);
        }
    }

    public void removeConfig(FloatViewConfig config, Activity activity) {
        mConfigs.remove(config);
        for (View view : config.views.values()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        config.views.clear();
    }

    private void show(FloatViewConfig config, Activity activity) {
        if (config.views.containsKey(activity)
                || (!TextUtils.isEmpty(config.activityClassName) && !config.activityClassName.equals(activity.getClass().getName()))) {
            return;
        }
        View view = config.viewCreator.onCreateView(activity);
        if (view == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setX(config.behaviorConfig.x);
        view.setY(config.behaviorConfig.y);
        if (config.behaviorConfig.draggable) {
            view.setOnTouchListener(new View.OnTouchListener() {
                private float mDownX;
                private float mDownY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDownX = event.getRawX() - v.getX();
                        mDownY = event.getRawY() - v.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        v.setX(event.getRawX() - mDownX);
                        v.setY(event.getRawY() - mDownY);
                        return true;
                    }
                    return false;
                }
            });
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        config.views.put(activity, view);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (FloatViewConfig config : mConfigs) {
            show(config, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (FloatViewConfig config : mConfigs) {
            config.views.remove(activity);
        }
    }
}
