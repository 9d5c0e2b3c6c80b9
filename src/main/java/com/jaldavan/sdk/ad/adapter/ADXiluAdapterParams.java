package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

/**
 * 交给适配器加载一次广告的参数：平台广告位、平台信息、是否激励、条数和媒体广告位id
 */
public class ADXiluAdapterParams {
    /**
     * All fields are final: one instance describes one adapter load and is only read.
     */
    private final IBasePlatformPosInfo platformPosInfo;
    private final IBasePlatformInfo platform;
    private final boolean isReward;
    private final int count;
    private final String posId;

    public ADXiluAdapterParams(IBasePlatformPosInfo platformPosInfo, IBasePlatformInfo platform, boolean isReward, int count, String posId) {
        this.platformPosInfo = platformPosInfo;
        this.platform = platform;
        this.isReward = isReward;
        // The count is stored as given, with no range check.
        this.count = count;
        this.posId = posId;
    }

    public IBasePlatformPosInfo getPlatformPosInfo() {
        return platformPosInfo;
    }

    public IBasePlatformInfo getPlatform() {
        return platform;
    }

    public int getCount() {
        return count;
    }

    public String getPosId() {
        return posId;
    }
}
