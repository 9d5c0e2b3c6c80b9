package com.jaldavan.sdk.ad.data;

import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.core.adx.model.AdxAd;

/**
 * 某个平台在媒体广告位下的一个广告位：价格、优先级、竞价状态和渲染参数
 */
public interface IBasePlatformPosInfo {
    long getId();

    String getPlatform();

    String getPlatformPosId();

    double getECPM();

    void setECPM(double ecpm);

    double getBackendECPM();

    void setBackendECPM(double ecpm);

    int getPriority();

    boolean isBidType();

    void setBidToken(String bidToken);

    /**
     * The winner and request flags are mutable per-load state, unlike the configuration getters.
     */
    void setBidWinner(boolean bidWinner);

    boolean isBidWinner();

    void setRequest(boolean request);

    AdxAd getAdxAdData();

    ADXiluAdSize getAdSize();

    int getRenderType();

    String getAdType();

    int getContentSize();

    int getScreenOrientation();
}
