package com.jaldavan.sdk.ad.data;

/**
 * Credentials for one ad platform. check decides whether the app info is validated.
 */
public interface IBasePlatformInfo {

    /**
     * The constant name spelling is used as it stands, so renaming it breaks callers.
     */
    String PLAFORM_ADMOBILE = "admobile";
    String PLAFORM_TIANMU = "tianmu";

    /**
     * 是否需要检测平台的应用信息
     *
     * @return true 需要检测
     */
    boolean check();

    /**
     * 获取广告平台标识
     *
     * @return 广告平台标识
     */
    String getPlatform();

    /**
     * 获取广告平台的应用标识
     *
     * @return 广告平台的应用标识
     */
    String getAppId();

    /**
     * 获取广告平台的应用key
     *
     * @return 广告平台的应用key
     */
    String getAppKey();
}
