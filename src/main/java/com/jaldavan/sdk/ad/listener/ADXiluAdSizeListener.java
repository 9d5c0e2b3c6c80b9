/*
 * Receives an ad's width and height as two ints in one callback.
 */
package com.jaldavan.sdk.ad.listener;

/**
 * ad 尺寸回调
 */
public interface ADXiluAdSizeListener {

    void onAdSize(final int width, final int height);
}
