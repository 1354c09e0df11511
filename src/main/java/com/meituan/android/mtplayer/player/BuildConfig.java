package com.meituan.android.mtplayer.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meituan.android.mtplayer.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "noijk";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean ENABLE_IJK = false;
}
