package com.meituan.android.common.mtguard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meituan.android.common.mtguard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String MTG_VN = "3.2.4.012-drarevel2";
  public static final String DFP_VN = "1.1";
}
