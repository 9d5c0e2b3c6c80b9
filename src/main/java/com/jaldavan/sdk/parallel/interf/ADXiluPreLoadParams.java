/*
 * Mutable holder that bundles adapter parameters, an ad object and its listener into the single
 * argument that ParallelAdLoadController.parallelLoad takes. Each field starts null and changes
 * only through its setter, and nothing here checks the values, so the receiver sees exactly what
 * was set.
 */
package com.jaldavan.sdk.parallel.interf;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

public class ADXiluPreLoadParams {
    private ADXiluAdapterParams mAdapterParams;
    private IBaseXiluAd mAd;
    private ADXiluAdListener mAdListener;

    public ADXiluAdapterParams getAdapterParams() {
        return mAdapterParams;
    }

    public void setAdapterParams(ADXiluAdapterParams params) {
        this.mAdapterParams = params;
    }

    public IBaseXiluAd getXiluAd() {
        return mAd;
    }

    public void setXiluAd(IBaseXiluAd ad) {
        this.mAd = ad;
    }

    public ADXiluAdListener getListener() {
        return mAdListener;
    }

    public void setListener(ADXiluAdListener listener) {
        this.mAdListener = listener;
    }
}
