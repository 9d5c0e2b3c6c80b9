package com.jaldavan.sdk.adapter.ms;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.ms";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8.6";
  public static final String ADAPTER_NAME = "ms";
  public static final String SDK_NAME = "ms-sdk";
  public static final String SDK_VERSION_FIELD = "SDK_VERSION_MS_AD";
  public static final String SDK_VERSION_MS_AD = "2.5.7.7";
  public static final String ADAPTER_VERSION = "1.0.8.6";
}
