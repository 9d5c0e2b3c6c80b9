/*
 * Single callback that is handed the IBaseXiluAd instance being released.
 */
package com.jaldavan.sdk.ad.listener;

import com.jaldavan.sdk.core.base.IBaseXiluAd;

/**
 * 广告释放监听器
 */
public interface ADXiluReleaseListener {

    void onRelease(IBaseXiluAd baseXiluAd);
}
