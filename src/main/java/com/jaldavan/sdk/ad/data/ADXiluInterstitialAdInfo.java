/*
 * A once-shown interstitial ad, displayed over the Activity passed in.
 */
package com.jaldavan.sdk.ad.data;

import android.app.Activity;

public interface ADXiluInterstitialAdInfo extends ADXiluOnceShowAdInfo {

	/**
	 * 展示插屏广告
	 *
	 * @param activity Activity
	 */
	void showInterstitial(Activity activity);
}
