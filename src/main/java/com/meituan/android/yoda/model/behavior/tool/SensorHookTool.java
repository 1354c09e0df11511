/*
 * Forwards accelerometer readings to the DataKeeper singleton while registered. register takes the
 * sensor service and default accelerometer from the given activity and attaches one shared
 * listener at normal delay; unRegister detaches that same listener and drops the manager. If
 * either lookup fails, register quietly returns and nothing is recorded.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.meituan.android.yoda.model.behavior.collection.DataKeeper;

/**
 * Android传感器包装类
 * 1. 提供注册和反注册的接口
 */
class SensorHookTool {
    private SensorManager mSensorManager;       // Android传感器管理类
    private Sensor mAccelerometerSensor;        // 加速器

    /**
     * 传感器事件监听器
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only accelerometer events carrying at least three values (x, y, z) are passed on;
            // anything else is dropped.
            if (null == event || null == event.sensor || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER
                || null == event.values || event.values.length < 3) {
                return;
            }
            DataKeeper.getSingleInstance().recordAcceleratorEvent(event.values[0], event.values[1], event.values[2]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Do nothing
        }
    };

    /**
     * 注册加速度传感器监听
     */
    void register(Activity activity) {
        // The manager is stored before the null check, so unRegister can later tell whether
        // register got this far.
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (null == mSensorManager) {
            return;
        }
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (mAccelerometerSensor == null) {
            return;
        }
        // The listener field is a single instance, so the unregister call below matches this
        // registration.
        mSensorManager.registerListener(mSensorListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 反注册加速度传感器监听
     */
    void unRegister() {
        if (null != mSensorManager) {
            if (mAccelerometerSensor != null) {
                mSensorManager.unregisterListener(mSensorListener, mAccelerometerSensor);
            }
            // Clearing the manager makes a repeated unRegister a no-op until register runs again.
            mSensorManager = null;
        }
    }

    String mActivityName;
}
