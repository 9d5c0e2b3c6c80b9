// Stand-in for Meishu's ResultBean: what the network answered for an ad, here its price.
package com.meishu.sdk.core.utils;

public class ResultBean {
    private final String mEcpm;

    public ResultBean(String ecpm) {
        mEcpm = ecpm;
    }

    /** The price in fen (cents) per thousand impressions. */
    public String getEcpm() {
        return mEcpm;
    }
}
