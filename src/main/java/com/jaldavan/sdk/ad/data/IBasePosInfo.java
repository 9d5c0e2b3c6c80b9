package com.jaldavan.sdk.ad.data;

import java.util.List;

/**
 * 媒体侧广告位配置：下挂的平台广告位列表、请求方式、超时与刷新策略
 */
public interface IBasePosInfo {
    boolean isLocalData();

    long getId();

    long getGroupId();

    String getPosId();

    String getAdType();

    boolean needFrequency();

    int getFrequencyMode();

    boolean tNeedClick();

    void updateTClick();

    boolean needClick();

    boolean isHeadingBid();

    boolean isLoopFrequencyType();

    List<IBasePlatformPosInfo> getPlatformPosIdList();

    int getCompelRefresh();

    int getCompelRefreshTime();

    double getHbBidFloor();

    double getHbFallbackCtl();

    String getRequestMode();

    int getBiddingTimeout();

    /**
     * ADXiluSplashAd treats 0 or below as unset and falls back to the ad's own timeout.
     */
    int getSingleSourceTimeout();

    int getTotalTimeout();

    int getSrcParallelReqCount();
}
