/*
 * Holds the app and ad unit IDs, the splash timeout and the debug flag as constants, with checks
 * that compare the IDs against fixed literals.
 */
package com.jalravel.ad;

/**
 * 西陆广告SDK配置
 * 请根据您的实际情况填写以下配置信息
 */
public class XiluAdConfig {

    // ⚠️ 重要：请将以下配置替换为您的实际值

    /**
     * APP ID
     */
    public static final String APP_ID = "APP_ID_PLACEHOLDER";

    /**
     * 开屏广告位ID
     */
    public static final String SPLASH_AD_UNIT_ID = "SPLASH_AD_UNIT_ID_PLACEHOLDER";

    /**
     * 插屏广告位ID
     */
    public static final String INTERSTITIAL_AD_UNIT_ID = "INTERSTITIAL_AD_UNIT_ID_PLACEHOLDER";

    /**
     * 横幅广告位ID（可选）
     */
    public static final String BANNER_AD_UNIT_ID = "your_banner_ad_unit_id";

    /**
     * 激励视频广告位ID（可选）
     */
    public static final String REWARD_VIDEO_AD_UNIT_ID = "your_reward_video_ad_unit_id";

    /**
     * 原生广告位ID(feed流广告)
     */
    public static final String NATIVE_AD_UNIT_ID = "NATIVE_AD_UNIT_ID_PLACEHOLDER";

    /**
     * 开屏广告默认超时时间
     */
    public static final int SPLASH_TIMEOUT = 3;

    /**
     * 是否为调试模式
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * 检查配置是否完整
     * @return true 如果配置完整，false 如果需要填写配置
     */
    public static boolean isConfigured() {
        // Only equality with these two literals counts as unconfigured; any other value, including
        // an empty string, returns true.
        return !APP_ID.equals("your_app_id_here") &&
               !SPLASH_AD_UNIT_ID.equals("your_splash_ad_unit_id");
    }

    /**
     * 检查插屏广告配置是否完整
     * @return true 如果插屏广告配置完整，false 如果需要填写配置
     */
    public static boolean isInterstitialAdConfigured() {
        // Unlike isConfigured, this also treats an empty interstitial ID as unconfigured.
        return !APP_ID.equals("your_app_id_here") &&
               !INTERSTITIAL_AD_UNIT_ID.equals("your_interstitial_ad_unit_id") &&
               !INTERSTITIAL_AD_UNIT_ID.isEmpty();
    }

    /**
     * 获取配置状态信息
     */
    public static String getConfigStatus() {
        // The message depends only on the app and splash IDs, so the interstitial ID never changes
        // it.
        if (isConfigured()) {
            return "西陆广告SDK配置完整";
        } else {
            return "⚠️ 请在 XiluAdConfig.java 中填写 APP_ID 和广告位ID";
        }
    }
}
