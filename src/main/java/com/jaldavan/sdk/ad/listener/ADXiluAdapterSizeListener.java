/*
 * Receives the ad control's width and height as two ints together.
 */
package com.jaldavan.sdk.ad.listener;

/**
 * 广告控件尺寸回调
 */
public interface ADXiluAdapterSizeListener {

    void onAdSize(final int width, final int height);
}
