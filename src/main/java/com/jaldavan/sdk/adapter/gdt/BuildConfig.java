package com.jaldavan.sdk.adapter.gdt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.jaldavan.sdk.adapter.gdt";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String SDK_NAME = "GDTSDK";
  // Fields from default config.
  public static final String SDK_VERSION_FIELD = "SDK_VERSION_GDTSDK";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.8.6";
  public static final String SDK_VERSION_GDTSDK = "4.662.1532";
  public static final String ADAPTER_NAME = "gdt";
  public static final String ADAPTER_VERSION = "1.0.8.6";
}
