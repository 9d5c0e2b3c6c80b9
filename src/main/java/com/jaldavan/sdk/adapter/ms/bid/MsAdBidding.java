/*
 * Wraps a loaded IAd so auction results reach it. getEcpm parses the ad's own eCPM string. setEcpm
 * sends a win notice with the price it is given. onFailed sends a loss notice with the ad's price
 * and a reason string. A null ad makes every call a no-op, and getEcpm then returns 0.
 */
package com.jaldavan.sdk.adapter.ms.bid;

import com.meishu.sdk.core.ad.IAd;

import java.util.HashMap;
import java.util.Map;

public class MsAdBidding implements IBidding {
    /**
     * 美数广告-IAd
     */
    private IAd mAd;

    public MsAdBidding(IAd ad) {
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
        // Stays 0 when the ad or its data is missing, or when the string is not an integer;
        // "12.5", for example, makes parseInt throw, and the exception is caught here.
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
