/*
 * A once-shown splash ad that shows itself inside an ADXiluSplashAdContainer.
 */
package com.jaldavan.sdk.ad.data;

import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;

public interface ADXiluSplashAdInfo extends ADXiluOnceShowAdInfo {

    /**
     * 展示开屏广告
     */
    void showSplash(ADXiluSplashAdContainer container);
}
