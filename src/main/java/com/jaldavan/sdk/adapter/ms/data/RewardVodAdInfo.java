/*
 * Wraps a reward video ad object behind the ADXilu reward video interface. Setting the ad
 * registers this object as its media and interaction listener, and showRewardVod shows it once on
 * an activity. Exposure, click, close, video completion and video errors are forwarded to the
 * ADXilu listener; skip, start, pause and resume events are dropped.
 */
package com.jaldavan.sdk.adapter.ms.data;

import android.app.Activity;

import com.meishu.sdk.core.ad.reward.RewardAdMediaListener;
import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

import java.util.Collections;
import java.util.Map;

public class RewardVodAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener, RewardVideoAd>
        implements InteractionListener, ADXiluRewardVodAdInfo, RewardAdMediaListener {

    /**
     * Set after the first showAd call; hasShown reads it so a second show is refused.
     */
    private boolean isShown;

    public RewardVodAdInfo(String posId) {
        super(posId);
    }

    @Override
    public void setAdapterAdInfo(RewardVideoAd adapterAdInfo) {
        super.setAdapterAdInfo(adapterAdInfo);
        if (getAdapterAdInfo() != null) {
            getAdapterAdInfo().setMediaListener(this);
            getAdapterAdInfo().setInteractionListener(this);
        }
    }

    @Override
    public void showRewardVod(Activity activity) {
        // Showing needs an activity and an unreleased, valid ad that has not yet been shown;
        // hasExpired always returns false, so it never blocks here.
        if (activity == null || isReleased() || !isReady() || getAdapterAdInfo() == null || hasShown() || hasExpired()) {
            return;
        }
        getAdapterAdInfo().showAd(activity);
        isShown = true;
    }

    @Override
    public Map<String, Object> getRewardMap() {
        // No reward details are provided; callers always get an empty map.
        return Collections.emptyMap();
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null && getAdapterAdInfo().isAdValid();
    }

    @Override
    public void onAdExposure() {
        if (getAdListener() != null) {
            getAdListener().onAdExpose(this);
        }
    }

    @Override
    public void onAdClosed() {
        if (getAdListener() != null) {
            getAdListener().onAdClose(this);
        }
    }

    @Override
    public void onAdClicked() {
        if (getAdListener() != null) {
            getAdListener().onAdClick(this);
        }
    }

    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoCompleted() {
        if (getAdListener() != null) {
            getAdListener().onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if (getAdListener() != null) {
            // Playback errors carry code 5001.
            getAdListener().onVideoError(this, new ADXiluError(5001, "ms video play error"));
        }
    }
}
