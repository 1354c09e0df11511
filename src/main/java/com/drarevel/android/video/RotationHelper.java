package com.drarevel.android.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the activity with the device: while sensible and the screen is not paused, a tilt past
 * landscape or back to portrait requests that orientation.
 */
public class RotationHelper {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean sensible;
    private boolean paused;
    private int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public RotationHelper(Activity activity, boolean sensible) {
        this.activity = activity;
        this.sensible = sensible;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
                    setRequestedOrientation(degrees < 180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees < 30 || degrees > 330) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        update();
    }

    public void setSensible(boolean sensible) {
        this.sensible = sensible;
        update();
    }

    public void setRequestedOrientation(int orientation) {
        if (requested != orientation) {
            requested = orientation;
            activity.setRequestedOrientation(orientation);
        }
    }

    public void onStateChanged(FragmentObservable.Event event) {
        switch (event) {
            case ON_RESUME:
                paused = false;
                update();
                break;
            case ON_PAUSE:
                paused = true;
                update();
                break;
            default:
        }
    }

    private void update() {
        if (sensible && !paused && listener.canDetectOrientation()) {
            listener.enable();
        } else {
            listener.disable();
        }
    }
}
