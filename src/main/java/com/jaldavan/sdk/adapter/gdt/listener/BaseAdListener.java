package com.jaldavan.sdk.adapter.gdt.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 *
 * 广告监听器基类
 *
 */
public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {

    public BaseAdListener(String posId, String platformPosId, T l) {
        super(posId, platformPosId, l);
    }

    /**
     * Platform key shared by every adapter listener in this package; subclasses rely on it for
     * reporting.
     */
    @Override
    public String getPlatform() {
        // GDTBidListener and GDTBidTestListener return the same string.
        return "gdt";
    }
}
