/*
 * Same bid bridge as MsAdBidding, but for a feed item's RecyclerAdData. Win notices carry the
 * given price. Loss notices carry the item's own parsed eCPM and a reason string. A null item
 * turns every call into a no-op, and getEcpm then returns 0.
 */
package com.jaldavan.sdk.adapter.ms.bid;

import com.meishu.sdk.core.ad.recycler.RecyclerAdData;

import java.util.HashMap;
import java.util.Map;

public class MsNativeAdBidding implements IBidding {
    /**
     * 美数广告-RecyclerAdData
     */
    private RecyclerAdData mAd;

    public MsNativeAdBidding(RecyclerAdData ad) {
        mAd = ad;
    }

    @Override
    public void onFailed(int e, String msg) {
        if (mAd != null) {
            Map<String, Object> lossMap = new HashMap<>();
            lossMap.put("ecpm", getEcpm());
            lossMap.put("lossReason", msg);
            mAd.sendLossNotification(lossMap);
        }
    }

    @Override
    public void setEcpm(int ecpm) {
        if (mAd != null) {
            Map<String, Object> winMap = new HashMap<>();
            winMap.put("ecpm", ecpm);
            mAd.sendWinNotification(winMap);
        }
    }

    @Override
    public int getEcpm() {
        // Falls back to 0 when the item or its data is null, or when parseInt rejects the string,
        // for example an empty or decimal value.
        int ecpm = 0;
        if (mAd != null && mAd.getData() != null) {
            try {
                ecpm = Integer.parseInt(mAd.getData().getEcpm());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ecpm;
    }


}
