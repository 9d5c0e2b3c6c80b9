/*
 * Implements IBasePosInfo as a mutable record for one ad position: identifiers, ad type, frequency
 * and refresh settings, header-bidding floor and fallback values, request mode, timeouts and the
 * list of platform positions. Most interface methods return a stored field. The click and
 * loop-frequency queries are fixed at false, and updateTClick does nothing. The constructor covers
 * the core fields, while the frequency and bidding flags, timeouts and platform list come from
 * separate setters.
 */
package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;
import com.jaldavan.sdk.ad.data.IBasePosInfo;

import java.util.List;

public class PosInfo implements IBasePosInfo {
    private long id;
    private long groupId;
    private String posId;
    private int api;
    private int reward;
    private String adType;
    private boolean isLocalData;
    private int frequencyMode;
    private int compelRefresh;
    private int compelRefreshTime;
    /* 头部竞价底价 */
    private double hbBidFloor;
    private double hbFallbackCtl;
    private String requestMode;
    private int biddingTimeout;
    private int singleSourceTimeout;
    private int totalTimeout;
    private int srcParallelReqCount;
    private int price;
    private List<IBasePlatformPosInfo> platformPosIdList;
    /**
     * Backs needFrequency. It stays false unless setHasFrequency(true) is called, because no
     * constructor sets it.
     */
    private boolean hasFrequency = false;
    /**
     * Backs isHeadingBid, and like hasFrequency it is set only through its setter.
     */
    private boolean hasBidType = false;

    public PosInfo() {
    }

    /**
     * The three timeouts, platformPosIdList, hasFrequency and hasBidType are not set here. They
     * keep 0, null and false until setTimeout, setPlatformPosIdList, setHasFrequency and
     * setHasBidType run.
     */
    public PosInfo(long id, long groupId, String posId, int api, int reward, String adType, boolean isLocalData, int price,
                   int frequencyMode, int compelRefresh, int compelRefreshTime, double hbBidFloor, double hbFallbackCtl,
                   String requestMode, int srcParallelReqCount) {
        this.id = id;
        this.groupId = groupId;
        this.posId = posId;
        this.api = api;
        this.reward = reward;
        this.adType = adType;
        this.isLocalData = isLocalData;
        this.frequencyMode = frequencyMode;
        this.compelRefresh = compelRefresh;
        this.compelRefreshTime = compelRefreshTime;
        this.hbBidFloor = hbBidFloor;
        this.hbFallbackCtl = hbFallbackCtl;
        this.requestMode = requestMode;
        this.srcParallelReqCount = srcParallelReqCount;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setHasFrequency(boolean hasFrequency) {
        this.hasFrequency = hasFrequency;
    }

    public void setHasBidType(boolean hasBidType) {
        this.hasBidType = hasBidType;
    }

    @Override
    public boolean isLocalData() {
        return isLocalData;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public String getPosId() {
        return posId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public boolean needFrequency() {
        return hasFrequency;
    }

    @Override
    public int getFrequencyMode() {
        return frequencyMode;
    }

    @Override
    public boolean tNeedClick() {
        // Returns a constant, not a field, so no configuration changes the answer; updateTClick
        // below likewise keeps no state.
        return false;
    }

    @Override
    public void updateTClick() {
    }

    @Override
    public boolean needClick() {
        return false;
    }

    @Override
    public boolean isHeadingBid() {
        return hasBidType;
    }

    @Override
    public boolean isLoopFrequencyType() {
        // Always false, whatever frequencyMode holds.
        return false;
    }

    @Override
    public List<IBasePlatformPosInfo> getPlatformPosIdList() {
        // Null until setPlatformPosIdList runs; returns the stored reference, not a copy.
        return platformPosIdList;
    }

    public void setPlatformPosIdList(List<IBasePlatformPosInfo> platformPosIdList) {
        this.platformPosIdList = platformPosIdList;
    }

    @Override
    public int getCompelRefresh() {
        return compelRefresh;
    }

    @Override
    public int getCompelRefreshTime() {
        return compelRefreshTime;
    }

    @Override
    public double getHbBidFloor() {
        return hbBidFloor;
    }

    @Override
    public double getHbFallbackCtl() {
        return hbFallbackCtl;
    }

    @Override
    public String getRequestMode() {
        return requestMode;
    }

    public int getReward() {
        return reward;
    }

    public int getApi() {
        return api;
    }

    public void setTimeout(int biddingTimeout, int singleSourceTimeout, int totalTimeout) {
        // Sets all three timeouts together and stores the values as given, with no range or
        // ordering check between them.
        this.biddingTimeout = biddingTimeout;
        this.singleSourceTimeout = singleSourceTimeout;
        this.totalTimeout = totalTimeout;
    }

    @Override
    public int getBiddingTimeout() {
        return biddingTimeout;
    }

    @Override
    public int getSingleSourceTimeout() {
        return singleSourceTimeout;
    }

    @Override
    public int getTotalTimeout() {
        return totalTimeout;
    }

    @Override
    public int getSrcParallelReqCount() {
        return srcParallelReqCount;
    }
}
