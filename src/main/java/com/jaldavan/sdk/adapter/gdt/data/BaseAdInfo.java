package com.jaldavan.sdk.adapter.gdt.data;

import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.adapter.gdt.ADXiluIniter;
import com.jaldavan.sdk.adapter.gdt.R;
import com.jaldavan.sdk.adapter.gdt.utils.BidTestUtil;

/**
 * Base for the GDT ad infos. It fixes the platform key and icon and gives the click and release
 * hooks empty defaults.
 */
public class BaseAdInfo<T extends ADXiluAdListener, E> extends ADXiluBaseAdInfo<T, E> {

    public BaseAdInfo(String key) {
        super(ADXiluIniter.PLATFORM, key, R.drawable.adxilu_gdt_platform_icon);
    }

    public void onActionClick(ViewGroup viewGroup, View touchView) {
    }

    public void onCloseClick(View touchView) {

    }

    public void onAdContainerClick(View touchView) {

    }

    /**
     * Subclasses call this first, then drop or destroy their GDT object.
     */
    public void releaseAdapter() {

    }

    /**
     * Bid price from the platform is set in cents; a positive test value then overrides it in fen.
     */
    public void setBidEcpm(int ecpmCent) {
        setBidECPMCent(ecpmCent);
        // a test ECPM, when enabled, overrides the bidding price
        if (BidTestUtil.isBidTestEnabled()) {
            double ecpmFen = BidTestUtil.getTestEcpm();
            // A test value of zero or less keeps the platform price.
            if (ecpmFen > 0) {
                setBidECPMFen(ecpmFen);
            }
        }
    }
}
