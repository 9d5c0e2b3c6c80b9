/*
 * Common base for the Kuaishou ad infos. It fixes the platform key and icon, provides empty click
 * and release hooks for subclasses to override, and turns a bid result into the stored ECPM.
 */
package com.jaldavan.sdk.adapter.ks.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.ks.ADXiluIniter;
import com.jaldavan.sdk.adapter.ks.R;
import com.jaldavan.sdk.adapter.ks.listener.bid.IBidding;
import com.jaldavan.sdk.adapter.ks.utils.BidTestUtil;

public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {

    public BaseAdInfo(String key) {
        super(ADXiluIniter.PLATFORM, key, R.drawable.adxilu_kuaishou_platform_icon);
    }

    /**
     * Empty hooks for subclasses to override as needed. The subclass releaseAdapter overrides call
     * this one first.
     */
    public void onActionClick(ViewGroup viewGroup, View touchView) {
    }

    public void onCloseClick(View touchView) {

    }

    public void onAdContainerClick(View touchView) {

    }

    public void releaseAdapter() {

    }

    public void applyBidding(IBidding bidding){
        if (bidding != null){
            // The bid price is stored in cents. A null bidding leaves it unchanged.
            setBidECPMCent(bidding.getEcpm());
        }
        // a test ECPM, when enabled, overrides the bidding price
        if (BidTestUtil.isBidTestEnabled()){
            double ecpmFen = BidTestUtil.getTestEcpm();
            // A zero or negative test value leaves the bidding price in place.
            if (ecpmFen > 0){
                setBidECPMFen(ecpmFen);
            }
        }
    }
}
