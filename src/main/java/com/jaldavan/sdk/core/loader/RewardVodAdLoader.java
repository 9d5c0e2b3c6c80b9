/*
 * Loader for reward video ads that only supplies a RewardVodAdLooper to BaseAdLoader and keeps
 * every base default.
 */
package com.jaldavan.sdk.core.loader;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.core.base.BaseAdLoader;
import com.jaldavan.sdk.core.looper.RewardVodAdLooper;

/**
 * 激励视频广告管理器
 */
public class RewardVodAdLoader extends BaseAdLoader<ADXiluRewardVodAd, RewardVodAdLooper> {

    public RewardVodAdLoader(ADXiluRewardVodAd ad) {
        super(ad);
    }

    @Override
    public RewardVodAdLooper loadLooper(ADXiluRewardVodAd ad, Handler handler) {
        return new RewardVodAdLooper(ad, handler);
    }
}
