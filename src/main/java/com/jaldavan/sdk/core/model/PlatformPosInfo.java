package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.entity.ADXiluAdSize;
import com.jaldavan.sdk.core.adx.model.AdxAd;

/**
 * 平台广告位。ecpm 单位为分；bidType 为 1 时参与 C2S 竞价，价格由竞价结果写入。
 */
public class PlatformPosInfo implements IBasePlatformPosInfo {
    private long id;
    private String platform;
    private String platformPosId;
    private double ecpm;
    /**
     * Not set by the constructor. It stays 0 until setBackendECPM is called.
     */
    private double backendEcpm;
    private int priority;
    private int bidType;
    private int renderType;
    private String adType;
    private int contentSize;
    private int screenOrientation;
    private ADXiluAdSize adSize;
    private String bidToken;
    /**
     * Stays false until a bid result sets it.
     */
    private boolean bidWinner;
    private boolean request;
    private AdxAd adxAdData;

    /**
     * Leaves id 0, strings and adSize null, and bidType 0, so the position does not take part in
     * bidding.
     */
    public PlatformPosInfo() {
    }

    public PlatformPosInfo(long id, String platform, String platformPosId, double ecpm, int priority, int bidType,
                           int renderType, String adType, int contentSize, int screenOrientation, ADXiluAdSize adSize) {
        this.id = id;
        this.platform = platform;
        this.platformPosId = platformPosId;
        // Comes from the config. For bidding positions, setECPM later replaces it with the bid
        // price.
        this.ecpm = ecpm;
        this.priority = priority;
        this.bidType = bidType;
        this.renderType = renderType;
        this.adType = adType;
        this.contentSize = contentSize;
        this.screenOrientation = screenOrientation;
        this.adSize = adSize;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    @Override
    public double getECPM() {
        return ecpm;
    }

    @Override
    public void setECPM(double ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public double getBackendECPM() {
        return backendEcpm;
    }

    @Override
    public void setBackendECPM(double ecpm) {
        this.backendEcpm = ecpm;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isBidType() {
        // Only exactly 1 counts. Any other value means the position does not take part in bidding.
        return bidType == 1;
    }

    @Override
    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    @Override
    public boolean isBidWinner() {
        return bidWinner;
    }

    @Override
    public void setBidWinner(boolean bidWinner) {
        this.bidWinner = bidWinner;
    }

    @Override
    public void setRequest(boolean request) {
        this.request = request;
    }

    @Override
    public AdxAd getAdxAdData() {
        return adxAdData;
    }

    public void setAdxAdData(AdxAd adxAdData) {
        this.adxAdData = adxAdData;
    }

    @Override
    public ADXiluAdSize getAdSize() {
        return adSize;
    }

    @Override
    public int getRenderType() {
        return renderType;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public int getContentSize() {
        return contentSize;
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }
}
