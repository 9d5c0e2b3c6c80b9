/*
 * Generic base for the CSJ adapter listeners; it passes ids and the business listener to the
 * shared adapter base and reports the platform as "csj".
 */
package com.jaldavan.sdk.adapter.csj.listener;

import com.jaldavan.sdk.ad.adapter.ADXiluAdapterBaseAdListener;
import com.jaldavan.sdk.ad.listener.ADXiluAdListener;

/**
 * 广告监听器
 */
public class BaseAdListener<T extends ADXiluAdListener> extends ADXiluAdapterBaseAdListener<T> {

    public BaseAdListener(String posId, String platformPosId, T adListener) {
        super(posId, platformPosId, adListener);
    }

    @Override
    public String getPlatform() {
        return "csj";
    }

}
