/*
 * Provides the base for this adapter's ad info types. The constructor fixes the platform key "bz"
 * and the close icon. onBidding records a bid eCPM from an IBidding result. The click hooks and
 * releaseAdapter are empty here; three subclasses override releaseAdapter, calling super first and
 * then clearing their own state.
 */
package com.jaldavan.sdk.adapter.bz.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.adapter.bz.utils.BidTestUtil;
import com.jaldavan.sdk.core.R;

public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {

    public BaseAdInfo(String placementId) {
        super("bz", placementId, R.drawable.adxilu_icon_close);
    }

    /**
     * A null iBidding leaves any earlier bid untouched, but in test mode the test eCPM can still
     * be applied.
     */
    public void onBidding(IBidding iBidding) {
        if (iBidding != null) {
            setBidECPMCent(iBidding.getEcpm());
        }
        // In test mode, a positive test eCPM replaces the platform eCPM, since it is set after it.
        if (BidTestUtil.isTestMode()) {
            double bid = BidTestUtil.getTestEcpm();
            if (bid > 0) {
                setBidECPMFen(bid);
            }
        }
    }

    @Override
    public void onCloseClick(View view) {

    }

    @Override
    public void onAdContainerClick(View view) {

    }

    @Override
    public void onActionClick(ViewGroup viewGroup, View view) {

    }

    @Override
    public void releaseAdapter() {

    }
}
