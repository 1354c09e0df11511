/*
 * Checks ambient light and asks the listener to turn on the light when the scene is dark.
 * initLigthSensor registers a listener on the default light sensor, unless Config.autoLigthSensor
 * is off or no such sensor exists. The listener compares each reading with the shared static
 * threshold and unregisters itself on the first dark reading or after enough bright ones.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.zxing.client.android.Config;

import java.lang.ref.WeakReference;

public final class LigthSensorManager {

    /**
     * Read on every event, so a new value applies to listeners already registered.
     */
    private static float sAutoLightStrength = 10;

    public static void setAutoLightStrength(float autoLightStrength) {
        sAutoLightStrength = autoLightStrength;
    }

    public static void initLigthSensor(Context context, LigthListener listener) {
        if (!Config.autoLigthSensor) {
            return;
        }
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            LigthSensorListener l = new LigthSensorListener(sm, listener);
            sm.registerListener(l, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public interface LigthListener {

        void openLigth();
    }

    private static class LigthSensorListener implements SensorEventListener {
        /**
         * Held weakly, so a dark reading after the caller is collected unregisters without any
         * callback.
         */
        private WeakReference<LigthListener> ligthListenerWeakReference;
        SensorManager sm;
        private int count;

        private LigthSensorListener(SensorManager sm, LigthListener listener) {
            ligthListenerWeakReference = new WeakReference<>(listener);
            this.sm = sm;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float le = sAutoLightStrength;
            float lw = event.values[0];
            // A reading equal to the threshold counts as dark, e.g. 10.0 against the default 10
            // triggers openLigth; bright readings unregister on the 21st.
            if (Float.compare(lw, le) > 0) {
                //亮度超过阈值的次数大于20次则关闭检测
                ++count;
                if (count > 20) {
                    sm.unregisterListener(this);
                }
            } else {
                sm.unregisterListener(this);
                LigthListener listener = ligthListenerWeakReference.get();
                if (listener != null) {
                    listener.openLigth();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
