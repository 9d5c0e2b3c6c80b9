/*
 * Placeholder bidding: setEcpm and onFailed do nothing and getEcpm returns 0.
 */
package com.jaldavan.sdk.adapter.bz.bid;

public class MsAdBidding implements IBidding {
    @Override
    public void setEcpm(int price) {

    }

    @Override
    public int getEcpm() {
        return 0;
    }

    @Override
    public void onFailed(int code, String message) {

    }
}
