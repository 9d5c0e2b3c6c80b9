package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 激励视频广告数据监听器
 */
public interface ADXiluRewardVodAdListener extends ADXiluAdInfoListener<ADXiluRewardVodAdInfo> {

    /**
     * 激励奖励发放回调
     */
    void onReward(final ADXiluRewardVodAdInfo ad);

    /**
     * 视频播放结束
     */
    void onVideoComplete(final ADXiluRewardVodAdInfo ad);

    /**
     *  视频缓存完成
     */
    void onVideoCache(final ADXiluRewardVodAdInfo ad);

    /**
     * 视频播放错误
     */
    void onVideoError(final ADXiluRewardVodAdInfo ad, final ADXiluError error);
}
