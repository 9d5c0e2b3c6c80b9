/*
 * Loader for draw-video ads in which every method is empty: loadAd neither starts a request nor
 * calls the listener.
 */
package com.jaldavan.sdk.adapter.ms.loader;

import com.jaldavan.sdk.ad.ADXiluDrawVodAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.listener.ADXiluDrawVodAdListener;

public class MsDrawVodAdLoader implements ADXiluAdapterLoader<ADXiluDrawVodAd, ADXiluDrawVodAdListener> {

    /**
     * The listener never receives a result or an error from this method.
     */
    @Override
    public void loadAd(ADXiluDrawVodAd xiluAd,
                       ADXiluAdapterParams adapterParams,
                       ADXiluDrawVodAdListener listener) {}

    @Override
    public void release() {}

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

}
