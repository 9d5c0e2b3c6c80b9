package com.jaldavan.sdk.core.config;

/**
 * SDK 运行期常量
 */
public class SdkConstants {
    /**
     * 应用名称，由 XiluSdkInitProvider 启动时读取
     */
    public static String APP_NAME;
}
