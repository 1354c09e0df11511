package com.google.zxing.client.android;

/**
 * 扫码的配置开关
 */
public final class Config {
    /** 光线暗时自动提示开灯 */
    public static boolean autoLigthSensor = true;

    private Config() {
    }
}
