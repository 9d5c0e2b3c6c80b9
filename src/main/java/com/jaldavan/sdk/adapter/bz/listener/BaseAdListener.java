/*
 * Binds the shared adapter listener base to the bz platform: it passes the position ids and app
 * listener up unchanged and reports "bz" as the platform name.
 */
package com.jaldavan.sdk.adapter.bz.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 * Bz 广告基类的监听器
 *
 */
public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {
    public BaseAdListener(String posId, String adxPosId, T adListener) {
        super(posId, adxPosId, adListener);
    }

    @Override
    public String getPlatform() {
        return "bz";
    }
}
