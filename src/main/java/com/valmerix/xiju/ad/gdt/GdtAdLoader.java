/*
 * Builds one SDK-backed manager per requested ad type and starts its load; splash ads are shown
 * directly. loadAd picks a feed, banner, reward-video or unified-feed manager from adInfo.type. It
 * hands that manager the callback stored earlier by setCallback, keeps the manager in mADManager
 * and asks it to load adInfo.code. The callback is copied into the manager at load time, so
 * setCallback must be called before loadAd. destory releases the manager and drops the callback
 * and context. loadSplashAd bypasses the managers, and both a dismissed splash and an unfilled
 * splash report onADClosed.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valmerix.xiju.ad.AdInfo;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

public class GdtAdLoader implements IAdLoader {
    private static final String TAG = "GdtAdLoader";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;
    private IGdtAdManager mADManager;

    public GdtAdLoader(Activity context) {
        mContext = context;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if (adInfo.type == AdInfo.AdInfoType.FEED) {
            // 未指定宽高时使用 -1 / -2
            int width = adInfo.width > 0 ? adInfo.width : -1;
            // Likewise, a height of 250 is kept and 0 becomes -2.
            int height = adInfo.height > 0 ? adInfo.height : -2;
            ADSize adSize = new ADSize(width, height);
            GdtFeedAdManager manager = new GdtFeedAdManager(mContext);
            mADManager = manager.setAdSize(adSize).setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            GdtBannerAdManager manager = new GdtBannerAdManager(mContext);
            mADManager = manager.setCallback(mCallback);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            GdtRewardVideoAdManager manager = new GdtRewardVideoAdManager(mContext);
            mADManager = manager;
            // The reward manager accepts only an IRewardCallback, so a plain ICallback is not
            // passed on to it.
            if (mCallback instanceof IRewardCallback) {
                manager.setCallback((IRewardCallback) mCallback);
            }
        } else if (adInfo.type == AdInfo.AdInfoType.FEED_UNIFIED) {
            GdtUnifiedAdManager manager = new GdtUnifiedAdManager(mContext);
            mADManager = manager.setCallback(mCallback);
        }
        // Stays null on a first call whose type matches none of the four branches, so nothing is
        // loaded and no callback fires.
        if (mADManager != null) {
            mADManager.loadAd(adInfo.code);
        }
    }

    @Override
    public void destory() {
        // If the manager's destory throws, the exception is logged and the callback and context
        // are left set.
        try {
            if (mADManager != null) {
                mADManager.destory();
            }
            mCallback = null;
            mContext = null;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public void playReward() {

    }

    public void loadSplashAd(AdInfo adInfo, ViewGroup adContainer, ViewGroup skipContainer) {
        // Uses mContext, which is null after destory. Results arrive on splashADListener.
        new SplashAD(mContext, skipContainer, Contants.APPID, adInfo.code, splashADListener, 0).fetchAndShowIn(adContainer);
    }

    // SplashAD
    private SplashADListener splashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Logger.i(TAG, "onSplashADDismissed");
            if (mCallback != null) {
                mCallback.onADClosed();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Logger.i(TAG, "onSplashNoAD");
            if (mCallback != null) {
                mCallback.onADClosed();
            }
        }

        @Override
        public void onADPresent() {
            Logger.i(TAG, "onSplashADPresent");
        }

        @Override
        public void onADClicked() {
            Logger.i(TAG, "onSplashADClicked");
        }

        @Override
        public void onADTick(long l) {
            Logger.i(TAG, "onSplashADTick");
        }

        @Override
        public void onADExposure() {
            Logger.i(TAG, "onSplashADExposure");
        }

        @Override
        public void onADLoaded(long l) {
        }
    };
}
