package com.jaldavan.sdk.core.looper.parallel;

import com.jaldavan.sdk.ad.data.IBasePlatformPosInfo;

/**
 * 并行加载的Callback
 */
public interface ParallelCallback {
    /**
     * 有广告加载成功的回调
     * @param currentXiluPlatformPosInfo 渠道
     */
    void onSuccess(IBasePlatformPosInfo currentXiluPlatformPosInfo);

    /**
     * 全部失败
     */
    void onFailed();
}
