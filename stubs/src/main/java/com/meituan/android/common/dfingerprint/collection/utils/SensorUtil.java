// Stand-in for the device fingerprint SDK's sensor reader (com.meituan.android.common.dfingerprint):
// keeps the last light sensor reading the device gives.
package com.meituan.android.common.dfingerprint.collection.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorUtil {
    private static SensorUtil instance;
    private final Context context;
    private volatile String lightSensorInfo = "";

    private SensorUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SensorUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SensorUtil(context);
        }
        return instance;
    }

    public void updateLightSensorInfo() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        lightSensorInfo = light == null ? "" : light.getName() + "," + light.getVendor();
    }

    public String getLightSensorInfo() {
        return lightSensorInfo;
    }
}
