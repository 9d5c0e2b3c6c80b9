/*
 * Mutable holder of the ad object, its listener and the adapter parameters handed to
 * ADXiluBidManager.init.
 */
package com.jaldavan.sdk.bid;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

public class ADXiluBidParams {

    private IBaseXiluAd xiluAd;
    private ADXiluAdListener listener;
    /**
     * Each field stays null until its setter is called; the S2S path in BidManagerFactory passes
     * these params with all three fields unset, so readers must allow null.
     */
    private ADXiluAdapterParams adapterParams;

    public ADXiluAdapterParams getAdapterParams() {
        return adapterParams;
    }

    public void setAdapterParams(ADXiluAdapterParams adapterParams) {
        this.adapterParams = adapterParams;
    }

    public IBaseXiluAd getXiluAd() {
        return xiluAd;
    }

    public void setXiluAd(IBaseXiluAd xiluAd) {
        this.xiluAd = xiluAd;
    }

    public ADXiluAdListener getListener() {
        return listener;
    }

    public void setListener(ADXiluAdListener listener) {
        this.listener = listener;
    }
}
