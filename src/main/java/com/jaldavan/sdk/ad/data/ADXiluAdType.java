/*
 * Holds the string keys naming each kind of ad, from banner and splash to feed and rewarded video,
 * with TYPE_OTHER for a kind not recognised.
 */
package com.jaldavan.sdk.ad.data;

/**
 * The keys are plain String constants, so callers should compare them with equals rather than ==;
 * the class holds no state or methods.
 */
public class ADXiluAdType {

    /**
     * banner 广告
     */
    public static final String TYPE_BANNER = "banner";
    /**
     * 插屏广告
     */
    public static final String TYPE_INTERSTITIAL = "interstitial";
    /**
     * 全屏视频广告
     */
    public static final String TYPE_FULLSCREEN_VOD = "fullscreenvod";
    /**
     * 视频广告，激励
     */
    public static final String TYPE_REWARD_VOD = "rewardedVideo";
    /**
     * 开屏广告
     */
    public static final String TYPE_SPLASH = "splash";
    /**
     * 原生返回流广告
     */
    public static final String TYPE_FLOW = "feed";
    /**
     * 内容联盟广告
     */
    public static final String TYPE_CONTENT_ALLIANCE = "contentalliance";
    /**
     * 原生draw广告
     */
    public static final String TYPE_DRAW_VOD = "drawvod";
    /**
     * 应用内通知广告
     */
    public static final String TYPE_INNER_NOTICE = "innernoticead";
    /**
     * 不认识的广告创建类型
     */
    public static final String TYPE_OTHER = "other";
}
