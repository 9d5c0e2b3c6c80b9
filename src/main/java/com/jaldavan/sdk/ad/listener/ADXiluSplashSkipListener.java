/*
 * Single no-argument skip callback; unlike ADXiluAdInfoSkipListener.onAdSkip, it receives no ad.
 */
package com.jaldavan.sdk.ad.listener;

public interface ADXiluSplashSkipListener {

    void onAdSkip();
}
