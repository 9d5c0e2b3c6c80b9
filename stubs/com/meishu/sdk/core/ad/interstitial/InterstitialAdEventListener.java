// Stand-in for Meishu's InterstitialAdEventListener: the answer to an interstitial load.
package com.meishu.sdk.core.ad.interstitial;

import com.meishu.sdk.core.ad.IAdEventListener;

public interface InterstitialAdEventListener extends IAdEventListener<InterstitialAd> {
}
