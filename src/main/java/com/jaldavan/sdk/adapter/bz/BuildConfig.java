package com.jaldavan.sdk.adapter.bz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.bz";
  public static final String BUILD_TYPE = "release";
  public static final String ADAPTER_NAME = "bz";
  public static final String ADAPTER_VERSION = "1.0.8.6";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8.6";
  public static final String SDK_NAME = "beizi_fusion_sdk";
  public static final String SDK_VERSION_BZ_AD = "5.2.1.21";

  public static final String SDK_VERSION_FIELD = "SDK_VERSION_BZ_AD";
}
