/*
 * Wraps a platform rewarded video so that it is shown at most once, and carries a reward map for
 * callers. showRewardVod checks the activity, release, shown, expiry and readiness before it sets
 * the shown flag and calls showAd. Release clears the platform object after the base release.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.app.Activity;

import com.beizi.fusion.RewardedVideoAd;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener, RewardedVideoAd>
        implements ADXiluRewardVodAdInfo {
    private boolean isShown;
    private Map<String, Object> rewardMap;

    public RewardVideoAdInfo(String placementId) {
        super(placementId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isReleased()) {
            return;
        }
        if (hasShown()) {
            return;
        }
        if (hasExpired()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        if (getAdapterAdInfo() == null) {
            return;
        }
        // Marked as shown before showAd, so repeat calls stop at the hasShown check.
        isShown = true;
        getAdapterAdInfo().showAd(activity);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public Map<String, Object> getRewardMap() {
        // Never returns null: when no map was set, each call returns a new empty map, so writes to
        // it are not kept.
        return rewardMap == null ? new HashMap<>() : rewardMap;
    }

    public void setRewardMap(Map<String, Object> rewardMap) {
        this.rewardMap = rewardMap;
    }

    @Override
    public boolean isReady() {
        // Always ready and never expired, so those two guards in showRewardVod never block.
        return true;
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
}
