/*
 * Plain holder for one network ad request: ad type, platform, slot id, app id and key, render
 * type, list-item id and download tip, all public fields with matching getters.
 */
package com.jaldavan.sdk.ad.api;

public class ADXiluNetworkRequestInfo {
    /**
     * 广告类型
     */
    public String mAdType;
    /**
     * 平台名称
     */
    public String mPlatform;
    /**
     * 广告位ID
     */
    public String mAdNetworkSlotId;
    /**
     * app ID
     */
    public String mAppId;
    /**
     * 其他平台需要的app的key
     */
    public String mAppKey;
    /**
     * 渲染类型
     */
    public int mRenderType;

    /**
     * 广告位列表项的唯一ID
     */
    public long mNetworkAdPosListID;

    /**
     * 下载提示类型
     */
    public int mDownloadTip;

    /**
     * The getters read the public fields directly, so they return whatever was last written to a
     * field, even after creation.
     */
    public String getmAdType() {
        return mAdType;
    }

    public String getmPlatform() {
        return mPlatform;
    }


    public String getAdNetworkSlotId() {
        return mAdNetworkSlotId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public int getmRenderType() {
        return mRenderType;
    }

    public long getmNetworkAdPosListID() {
        return mNetworkAdPosListID;
    }

    public int getmDownloadTip() {
        return mDownloadTip;
    }
}
