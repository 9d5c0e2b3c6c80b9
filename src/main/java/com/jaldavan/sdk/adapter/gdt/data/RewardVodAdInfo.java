package com.jaldavan.sdk.adapter.gdt.data;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.jaldavan.sdk.ad.data.ADXiluRewardVodAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluRewardVodAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one loaded GDT reward video. RewardVodAdListener reports its events and hands over the
 * reward data GDT sends with onReward.
 */
public class RewardVodAdInfo extends BaseAdInfo<ADXiluRewardVodAdListener, RewardVideoAD> implements ADXiluRewardVodAdInfo {

    /**
     * Never null: it starts empty and setRewardMap ignores null.
     */
    private Map<String, Object> rewardMap = new HashMap<>();

    public RewardVodAdInfo(String platformPosId) {
        super(platformPosId);
    }

    @Override
    public void showRewardVod(Activity activity) {
        // isReady already requires the ad, and hasExpired is always false, so this shows a held,
        // unshown and unreleased ad whenever an activity is given.
        if (activity != null && !isReleased() && isReady() && !hasShown() && !hasExpired()) {
            // The activity is only checked for null and is not passed to GDT.
            getAdapterAdInfo().showAD();
        }
    }

    /**
     * The reward data of the last onReward, empty before it.
     */
    @Override
    public Map<String, Object> getRewardMap() {
        return rewardMap;
    }

    public void setRewardMap(Map<String, Object> map) {
        if (map != null) {
            // A null map keeps the previous reward data.
            rewardMap = map;
        }
    }

    @Override
    public boolean hasShown() {
        // GDT keeps whether the ad was shown, so a second showRewardVod does nothing.
        return getAdapterAdInfo() != null && getAdapterAdInfo().hasShown();
    }

    @Override
    public boolean isReady() {
        return getAdapterAdInfo() != null;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        // Clearing the ad makes isReady return false and blocks any later show.
        setAdapterAdInfo(null);
    }

    @Override
    public boolean hasExpired() {
        return false;
    }
}
