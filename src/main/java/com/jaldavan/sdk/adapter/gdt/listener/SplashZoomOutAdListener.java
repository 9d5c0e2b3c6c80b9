package com.jaldavan.sdk.adapter.gdt.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.ADXiluSplashAd;
import com.jaldavan.sdk.ad.listener.ADXiluSplashAdListener;
import com.jaldavan.sdk.ad.widget.ADXiluSplashAdContainer;
import com.jaldavan.sdk.adapter.gdt.data.SplashAdInfo;
import com.jaldavan.sdk.adapter.gdt.strategy.PreLoadAdStrategy;
import com.jaldavan.sdk.adapter.gdt.widget.SplashZoomOutLayout;
import com.jaldavan.sdk.util.ADXiluDisplayUtil;
import com.jaldavan.sdk.util.ADXiluViewUtil;

/**
 * Zoom-out splash (render type 4): shown like a normal splash, but when it ends the ad view is not
 * dropped; it shrinks into a small draggable window (SplashZoomOutLayout) at the bottom right of
 * the activity, where it stays clickable until the splash ad is released.
 */
public class SplashZoomOutAdListener extends BaseAdListener<ADXiluSplashAdListener> implements SplashADListener {

    private ADXiluSplashAd mAd;
    private Activity mActivity;
    private ADXiluSplashAdContainer mContainer;
    private PreLoadAdStrategy mPreLoadAdStrategy;
    private SplashAD mNativeAd;
    private SplashAdInfo mAdInfo;
    private SplashZoomOutLayout mZoomOutLayout;
    private long mTimeout;

    public SplashZoomOutAdListener(ADXiluSplashAd ad, Activity activity, ADXiluSplashAdContainer container, String posId, String platformPosId, ADXiluSplashAdListener adListener, PreLoadAdStrategy preloadAdStrategy) {
        super(posId, platformPosId, adListener);
        mAd = ad;
        mActivity = activity;
        mContainer = container;
        mPreLoadAdStrategy = preloadAdStrategy;
    }

    public void setNativeSplashAd(SplashAD splashAd) {
        mNativeAd = splashAd;
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        // Returning here leaves ad info null, so a later onAdReceiveCallback reports -20110
        // instead of an ad.
        if (getAdListener() == null || mContainer == null || mNativeAd == null) {
            return;
        }
        mAdInfo = new SplashAdInfo(getPlatformPosId());
        mAdInfo.setAdapterAdInfo(mNativeAd);
        mAdInfo.setBidEcpm(mNativeAd.getECPM());
        // The container gets the listener before any result is delivered.
        mContainer.setSplashAdListener(getAdListener());
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.onSuccess(mNativeAd);
        } else {
            onAdReceiveCallback();
        }
    }

    /**
     * The strategy is released first so it cannot deliver a second result.
     */
    public void onAdReceiveCallback() {
        if (mPreLoadAdStrategy != null) {
            mPreLoadAdStrategy.release();
            mPreLoadAdStrategy = null;
        }
        if (mAd != null) {
            // GDT counts down and skips by itself.
            mAd.setAllowCustomSkipView(false);
        }
        if (getAdListener() == null) {
            return;
        }
        if (mAdInfo != null) {
            getAdListener().onAdReceive(mAdInfo);
        } else {
            onAdFailed(-20110, "返回的广告数据为空");
        }
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADClicked() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdClick(mAdInfo);
        }
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // The remaining milliseconds are kept for the skip check in onADDismissed. For example,
        // 1500 gives 1 whole second, which counts as a skip; 900 gives 0, which does not.
        mTimeout = millisUntilFinished;
        if (mContainer != null) {
            mContainer.setPlatformCountDownTime(millisUntilFinished);
        }
    }

    @Override
    public void onADExposure() {
        if (getAdListener() != null && mAdInfo != null) {
            getAdListener().onAdExpose(mAdInfo);
        }
    }

    @Override
    public void onADDismissed() {
        if (getAdListener() != null && mAdInfo != null) {
            // As for the normal splash, a whole second left on the countdown counts as a skip.
            if (mTimeout / 1000 > 0) {
                getAdListener().onAdSkip(mAdInfo);
            }
            getAdListener().onAdClose(mAdInfo);
        }
        // The zoom-out runs even when no listener or ad info remains.
        zoomOut();
    }

    /**
     * Moves the ad view (the first child GDT added to the container) into a portrait window a third
     * of the activity's width (9:16) at its bottom right.
     */
    private void zoomOut() {
        if (mActivity == null || mActivity.isFinishing() || mContainer == null || mContainer.getChildCount() == 0) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The ad view has to leave the container first, because Android rejects adding a view that
        // still has a parent.
        View adView = mContainer.getChildAt(0);
        ADXiluViewUtil.removeSelfFromParent(adView);
        int margin = ADXiluDisplayUtil.dp2px(16);
        mZoomOutLayout = new SplashZoomOutLayout(mActivity, margin);
        mZoomOutLayout.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // For example, content 1080 px wide gives a window 360 wide and 360 * 16 / 9 = 640 tall.
        // Content not yet laid out (width 0) gives an empty window.
        int width = content.getWidth() / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 16 / 9,
                Gravity.BOTTOM | Gravity.END);
        // The same 16dp margin is passed to the layout and set on all four sides.
        params.setMargins(margin, margin, margin, margin);
        content.addView(mZoomOutLayout, params);
    }

    @Override
    public void onNoAD(AdError adError) {
        if (mPreLoadAdStrategy != null) {
            // While a strategy is set, it gets the failure instead of the listener.
            mPreLoadAdStrategy.onError(adError, mNativeAd);
        } else {
            onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void release() {
        super.release();
        // The small window stays in the activity until this release removes it.
        ADXiluViewUtil.removeSelfFromParent(mZoomOutLayout);
        mZoomOutLayout = null;
        mAd = null;
        mActivity = null;
        mContainer = null;
        mNativeAd = null;
        if (mAdInfo != null) {
            mAdInfo.release();
            mAdInfo = null;
        }
    }
}
