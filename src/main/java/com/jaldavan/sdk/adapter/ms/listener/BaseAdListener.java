/*
 * Base for the ms listeners: forwards scene id, third-party id and caller listener to the adapter
 * base and reports the platform name "ms".
 */
package com.jaldavan.sdk.adapter.ms.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {

    public BaseAdListener(String sceneId, String thirdId, T adListener) {
        super(sceneId, thirdId, adListener);
    }

    @Override
    public String getPlatform() {
        return "ms";
    }
}
