/*
 * Bridges a BeiZi InterstitialAd to IBidding: setEcpm sends a win notice with the price under
 * "ecpm", getEcpm returns the ad's eCPM or 0 when the ad is null or the call throws, and onFailed
 * sends a loss notice.
 */
package com.jaldavan.sdk.adapter.bz.bid;

import com.beizi.fusion.InterstitialAd;

import java.util.LinkedHashMap;
import java.util.Map;

public class BzInterstitialAdBidding implements IBidding {
    InterstitialAd mAd;

    public BzInterstitialAdBidding(InterstitialAd ad) {
        this.mAd = ad;
    }

    @Override
    public void setEcpm(int price) {
        if (mAd != null) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("ecpm", price);
            mAd.sendWinNotificationWithInfo(map);
        }
    }

    @Override
    public int getEcpm() {
        if (mAd == null) return 0;
        try {
            return mAd.getECPM();
        } catch (Exception e) {

            return 0;
        }
    }

    @Override
    public void onFailed(int code, String message) {
        if (mAd != null) {
            Map<String, Object> map = new LinkedHashMap<>();
            // The loss reason is always "203"; code and message are ignored.
            map.put("reason", "203");
            mAd.sendLossNotificationWithInfo(map);
        }
    }
}
