/*
 * Shared base for the bqt listeners: forwards the position ids and the wrapped listener to
 * ADXiluAdapterBaseAdListener and reports the platform key "bqt".
 */
package com.jaldavan.sdk.adapter.bqt.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {
    public BaseAdListener(String adPosId, String platformPosId, T listener) {
        super(adPosId, platformPosId, listener);
    }

    @Override
    public String getPlatform() {
        return "bqt";
    }
}
