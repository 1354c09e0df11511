package com.meituan.android.cipstorage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOAD_STL = false;
  public static final String APPLICATION_ID = "com.meituan.android.cipstorage";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "embedArmall";
  public static final String FLAVOR_stl_so_mode = "embed";
  public static final String FLAVOR_abi = "armall";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.5.4";
}
