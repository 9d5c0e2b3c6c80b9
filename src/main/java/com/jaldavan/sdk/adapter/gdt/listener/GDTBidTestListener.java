package com.jaldavan.sdk.adapter.gdt.listener;

import com.qq.e.comm.pi.LADI;
import com.jaldavan.sdk.bid.ADXiluBidNotice;
import com.jaldavan.sdk.bid.ADXiluBidResponsed;

/**
 * Same notices as GDTBidListener, but the price is the bid test price, taken as a double and
 * returned without any check or log.
 */
public class GDTBidTestListener implements ADXiluBidResponsed {
    private LADI ad;
    private int ecpm;
    //平台posId
    private String platformPosId;

    public GDTBidTestListener(LADI ad, double ecpm, String platformPosId) {
        this.ad = ad;
        // The cast truncates toward zero, so 99.9 becomes 99.
        this.ecpm = (int) ecpm;
        this.platformPosId = platformPosId;
    }

    @Override
    public ADXiluBidNotice getNotice() {
        // GDTBidListener's notice is reused, so test bids send the same win and loss maps with the
        // truncated price.
        return new GDTBidListener.AdBidNotice(ad, ecpm);
    }

    @Override
    public String getPlatform() {
        return "gdt";
    }

    @Override
    public double getECPM() {
        // This returns the truncated int, so a test price of 99.9 reads back as 99.0.
        return ecpm;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getPlatformPosId() {
        return platformPosId;
    }
}
