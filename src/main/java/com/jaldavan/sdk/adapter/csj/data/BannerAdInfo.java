/*
 * Shows a TTAdSdk express ad as a banner that can be shown once. showBanner puts the ad's view
 * into the caller's container and asks the SDK to render it, and close clicks reach the listener
 * on the main thread. A main-looper Handler carries those listener calls, and releaseAdapter
 * empties and drops it so nothing is delivered after release.
 */
package com.jaldavan.sdk.adapter.csj.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldavan.sdk.ad.data.ADXiluBannerAdInfo;
import com.jaldavan.sdk.ad.listener.ADXiluBannerAdListener;
import com.jaldavan.sdk.util.ADXiluViewUtil;

public class BannerAdInfo extends TTNativeExpressAdInfo<ADXiluBannerAdListener> implements ADXiluBannerAdInfo {

    private boolean isShown;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BannerAdInfo(Activity activity, String codeId) {
        super(activity, codeId);
    }

    @Override
    public boolean showBanner(ViewGroup adContainer) {
        // isReady always returns true and hasExpired always false, so the real checks are a
        // non-null container, not released, an ad object present and no earlier show. A second
        // call returns false without touching the container.
        if (adContainer != null && !isReleased() && isReady() && getAdapterAdInfo() != null && !hasShown() && !hasExpired()) {
            isShown = true;
            adContainer.removeAllViews();
            View adView = getAdapterAdInfo().getExpressAdView();
            // 广告视图没有布局属性时，这里补上默认的布局属性
            if (null != adView && adView.getLayoutParams() == null) {
                adView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            ADXiluViewUtil.addAdViewToAdContainer(adContainer, adView);
            getAdapterAdInfo().render();
            return true;
        }
        return false;
    }

    @Override
    public void onCloseClick(View adView) {
        // After releaseAdapter mHandler is null, so a late close click is dropped instead of
        // posted.
        if (mHandler != null) {
            mHandler.post(() -> {
                if (getAdListener() != null) {
                    getAdListener().onAdClose(this);
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasShown() {
        return isShown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void releaseAdapter() {
        super.releaseAdapter();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
