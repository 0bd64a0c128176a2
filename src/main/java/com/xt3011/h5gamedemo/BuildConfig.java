package com.xt3011.h5gamedemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.xt3011.h5game";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "x5_1.0";
  public static final int VERSION_CODE = 3;
}
