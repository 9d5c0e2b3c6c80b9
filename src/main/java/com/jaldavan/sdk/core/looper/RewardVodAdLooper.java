package com.jaldavan.sdk.core.looper;

import android.os.Handler;

import com.jaldavan.sdk.ad.ADXiluRewardVodAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.core.api.AdRequestReportApi;
import com.jaldavan.sdk.core.base.BaseAdInfoLoadLooper;
import com.jaldavan.sdk.core.model.VideoAdStatus;
import com.jaldavan.sdk.util.ADXiluAdUtil;

/**
 * 激励视频广告信息回调处理器
 */
public class RewardVodAdLooper extends
        BaseAdInfoLoadLooper<VideoAdStatus, ADXiluRewardVodAdInfo, ADXiluRewardVodAdListener, ADXiluRewardVodAd> implements
        ADXiluRewardVodAdListener {

    public RewardVodAdLooper(ADXiluRewardVodAd rewardVodAd, Handler handler) {
        super(rewardVodAd, handler);
    }


    @Override
    protected void onLoadStart() {

    }

    @Override
    public void onReward(ADXiluRewardVodAdInfo adInfo) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        // The reward is granted at most once per ad and reported as a rewarded event.
        if (videoStatus != null && !videoStatus.isAdReward()) {
            videoStatus.setAdReward(true);
            report(AdRequestReportApi.EVENT_REWARDED);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onReward(adInfo);
            }
        }
    }

    @Override
    public void onVideoCache(ADXiluRewardVodAdInfo adInfo) {
        // Calls with a null ad or without a status map are ignored.
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        // Each video event sets its own flag first, so cache, complete and error each reach the
        // listener at most once per ad.
        if (videoStatus != null && !videoStatus.isVideoCache()) {
            videoStatus.setVideoCache(true);
            // The flag is set even when the callback is blocked, so a later repeat is still
            // dropped.
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoCache(adInfo);
            }
        }
    }

    @Override
    public void onVideoComplete(ADXiluRewardVodAdInfo adInfo) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        if (videoStatus != null && !videoStatus.isVideoComplete()) {
            videoStatus.setVideoComplete(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoComplete(adInfo);
            }
        }
    }

    @Override
    public void onVideoError(ADXiluRewardVodAdInfo adInfo, ADXiluError error) {
        if (adInfo == null || getAdStatusMap() == null) {
            return;
        }
        VideoAdStatus videoStatus = getAdStatus(adInfo);
        if (videoStatus != null && !videoStatus.isVideoError()) {
            videoStatus.setVideoError(true);
            if (ADXiluAdUtil.canCallBack(getAd())) {
                getAdListener().onVideoError(adInfo, error);
            }
        }
    }

    @Override
    public VideoAdStatus getAdStatus() {
        return new VideoAdStatus();
    }
}
