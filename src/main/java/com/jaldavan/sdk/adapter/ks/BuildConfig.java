package com.jaldavan.sdk.adapter.ks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String ADAPTER_NAME = "ks";
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.ks";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "kssdk-ad";
  public static final String SDK_VERSION_FIELD = "SDK_VERSION_KS_AD";
  public static final String SDK_VERSION_KS_AD = "4.4.20.1";
  public static final String ADAPTER_VERSION = "1.0.8.6";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8.6";
}
