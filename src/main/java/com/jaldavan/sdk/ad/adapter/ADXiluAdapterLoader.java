/*
 * Loads one ad with adapter params and a listener, then passes pause, resume and release on to the
 * platform.
 */
package com.jaldavan.sdk.ad.adapter;

import com.jaldavan.sdk.ad.listener.ADXiluAdListener;
import com.jaldavan.sdk.core.base.IBaseXiluAd;

public interface ADXiluAdapterLoader<R extends IBaseXiluAd, T extends ADXiluAdListener> {

    void loadAd(R ad, ADXiluAdapterParams params, T mAdListener);

    void onPaused();

    void onResumed();

    void release();
}
