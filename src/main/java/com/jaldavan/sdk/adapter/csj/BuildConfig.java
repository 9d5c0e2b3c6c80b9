package com.jaldavan.sdk.adapter.csj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String ADAPTER_NAME = "csj";
  public static final String ADAPTER_VERSION = "1.0.8.6";
  public static final String SDK_NAME = "open_ad_sdk";

  // Fields from default config.
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.csj";
  public static final String SDK_VERSION_CSJ_AD = "7.5.1.0";
  public static final String SDK_VERSION_FIELD = "SDK_VERSION_CSJ_AD";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8.6";
}
