package com.obmetor.trds;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obmetor.trds";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 186;
  public static final String VERSION_NAME = "1.6";
}
