package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;
import com.jaldavan.sdk.adapter.csj.listener.CustomDownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 穿山甲激励视频广告信息：奖励校验通过时回调奖励，奖励名称和数量放在 getRewardMap 里
 */
public class RewardVodAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener, TTRewardVideoAd>
        implements ADXiluRewardVodAdInfo, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Once true, it stays true, and showRewardVod does nothing on later calls.
     */
    private boolean isShown;
    /**
     * Written only on a verified reward, and a later verification overwrites both keys.
     * getRewardMap returns this same map.
     */
    private final Map<String, Object> mRewardMap = new HashMap<>();

    public RewardVodAdInfo(String codeId) {
        super(codeId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        // isShown is set before showRewardVideoAd, so a second call is ignored even while the
        // first video is still playing.
        if (activity != null && !isReleased() && isReady() && getAdapterAdInfo() != null && !hasShown() && !hasExpired()) {
            isShown = true;
            getAdapterAdInfo().showRewardVideoAd(activity);
        }
    }

    @Override
    public Map<String, Object> getRewardMap() {
        return mRewardMap;
    }

    @Override
    public void onAdShow() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onAdClose() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onVideoComplete() {
        if (getAdListener() != null) {
            getAdListener().onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if (getAdListener() != null) {
            // -1 is used because this callback carries no error code.
            getAdListener().onVideoError(this, new ADXiluError(-1, "激励视频播放出错"));
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // A failed verification produces no callback and leaves the map unchanged. errorCode and
        // errorMsg are not passed on.
        if (!rewardVerify) {
            return;
        }
        // The map is filled before onReward, so the listener can read it inside that callback. For
        // example, verify true, amount 10 and name "coin" give {rewardName=coin, rewardAmount=10}.
        mRewardMap.put("rewardName", rewardName);
        mRewardMap.put("rewardAmount", rewardAmount);
        if (getAdListener() != null) {
            getAdListener().onReward(this);
        }
    }

    /**
     * The reward is reported once, from onRewardVerify.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
    }

    /**
     * Skipping is not reported to the listener.
     */
    @Override
    public void onSkippedVideo() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    /**
     * Listeners are attached when the ad arrives, so they are in place before showRewardVod is
     * called.
     */
    @Override
    public void setAdapterAdInfo(TTRewardVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (adapterAdInfo != null) {
            // 交互类型4为下载类广告，设置下载监听
            if (4 == adapterAdInfo.getInteractionType()) {
                adapterAdInfo.setDownloadListener(new CustomDownloadListener());
            }
            adapterAdInfo.setRewardAdInteractionListener(this);
        }
    }
}
