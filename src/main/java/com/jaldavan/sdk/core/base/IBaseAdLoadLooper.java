package com.jaldavan.sdk.core.base;

import com.jaldavan.sdk.ad.data.IBasePosInfo;

/**
 * 一次广告请求在各平台广告位之间的调度
 */
public interface IBaseAdLoadLooper {
    void loadAd(IBasePosInfo posInfo, int count);

    void release();
}
