/*
 * Wraps a Baidu RewardVideoAd behind the SDK's reward video interface and plays it at most once:
 * showRewardVod sets the shown flag before calling show, and releaseAdapter clears the wrapped ad
 * so later calls return early.
 */
package com.jaldavan.sdk.adapter.bqt.data;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVodAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener, RewardVideoAd> implements ADXiluRewardVodAdInfo {

    private Map<String, Object> rewardMap;
    private boolean isShown;

    public RewardVodAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        if (activity == null || isReleased() || hasShown() || hasExpired()) {
            return;
        }
        // isReady always returns true, so in practice only a missing wrapped ad stops the show at
        // this step.
        if (!isReady() || getAdapterAdInfo() == null) {
            return;
        }

        isShown = true;
        getAdapterAdInfo().show();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public Map<String, Object> getRewardMap() {
        // Hands back a new empty map when none was set, so callers never get null.
        return rewardMap == null ? new HashMap<>() : rewardMap;
    }

    public void setRewardMap(Map<String, Object> rewardMap) {
        this.rewardMap = rewardMap;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
