package com.jaldavan.sdk.core.model;

import android.text.TextUtils;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;

/**
 * 平台配置：平台名、平台分配给媒体的 appId/appKey，以及同价时的优先级（数值小的优先）
 */
public class PlatformInfo implements IBasePlatformInfo {
    private final String platform;
    private final String appId;
    private final String appKey;
    private final int priority;

    public PlatformInfo(String platform, String appId, String appKey, int priority) {
        this.platform = platform;
        this.appId = appId;
        this.appKey = appKey;
        this.priority = priority;
    }

    /**
     * 平台名和 appId 都有才能初始化平台 SDK
     */
    @Override
    public boolean check() {
        // appKey is not checked and may be empty.
        return !TextUtils.isEmpty(platform) && !TextUtils.isEmpty(appId);
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public int getPriority() {
        return priority;
    }
}
