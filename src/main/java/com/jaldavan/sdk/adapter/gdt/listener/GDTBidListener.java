package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.comm.pi.LADI;
import com.jaldavan.sdk.ad.utils.ADXiluLogUtil;
import com.jaldavan.sdk.bid.ADXiluBidLossCode;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the bidding layer the GDT price of a loaded ad (splash, banner, express view or any other
 * LADI) and forwards win and loss results to it.
 */
public class GDTBidListener implements ADXiluBidResponsed {
    private LADI ad;
    private int ecpm;
    //平台posId
    private String platformPosId;

    public GDTBidListener(LADI ad, int ecpm, String platformPosId) {
        this.ad = ad;
        this.ecpm = ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        // Each call builds a new notice holding this listener's ad and price.
        return new AdBidNotice(ad, ecpm);
    }

    @Override
    public String getPlatform() {
        return "gdt";
    }

    /**
     * Always returns ecpm. A value of zero or less is only logged first.
     */
    @Override
    public double getECPM() {
        // A price of zero or less is only logged, not rejected; the caller gets it as it is.
        if (ecpm <= 0) {
            ADXiluLogUtil.d("优量汇渠道当前无竞价权限 ECPM : " + ecpm);
        }
        return ecpm;
    }

    @Override
    public String getToken() {
        // No bid token is sent for GDT.
        return "";
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }

    /**
     * Win and loss notices in the form GDT takes them; shared with GDTBidTestListener.
     */
    static class AdBidNotice implements ADXiluBidNotice {
        private final LADI ad;
        private final int ecpm;

        AdBidNotice(LADI ad, int ecpm) {
            this.ad = ad;
            this.ecpm = ecpm;
        }

        @Override
        public void sendWinNotice(ArrayList<Double> arrayList) {
            // Without a GDT ad there is nothing to notify, so the notice is skipped.
            if (null == ad) {
                return;
            }
            // The list holds every price, highest (ours) first; the next one is the highest loser.
            Map<String, Object> map = new HashMap<>(2);
            // expectCostPrice is this ad's own price, not a value from the list.
            map.put("expectCostPrice", ecpm);
            // For [500.0, 320.5, 100.0] this sends highestLossPrice 320. With one price or none,
            // it falls back to this ad's own ecpm.
            map.put("highestLossPrice", (null != arrayList && arrayList.size() > 1) ? arrayList.get(1).intValue() : ecpm);
            ad.sendWinNotification(map);
        }

        @Override
        public void sendLossNotice(int reason, ArrayList<Double> arrayList) {
            if (null == ad) {
                return;
            }
            // Element 0 is the winning price, truncated. A null or empty list gives 0. A lower
            // price is GDT reason 1, a timeout 2, anything else 10001; the winner is another
            // network (adnId 2).
            int winPrice = (null != arrayList && !arrayList.isEmpty()) ? arrayList.get(0).intValue() : 0;
            Map<String, Object> map = new HashMap<>(3);
            map.put("winPrice", winPrice);
            map.put("lossReason", reason == ADXiluBidLossCode.BID_PRICE_NOT_HIGHEST ? 1
                    : reason == ADXiluBidLossCode.BID_TIMEOUT ? 2 : ADXiluBidLossCode.GDT_OTHER);
            // For [650.7] and BID_PRICE_NOT_HIGHEST, this sends winPrice 650, lossReason 1 and
            // adnId 2.
            map.put("adnId", 2);
            ad.sendLossNotification(map);
        }
    }
}
