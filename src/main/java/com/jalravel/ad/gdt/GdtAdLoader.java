/*
 * Picks one ad manager per ad type, hands it the stored callback and starts loading the ad by its
 * code. Splash ads skip the managers and go straight to a SplashAD, whose listener turns dismissal
 * or a missing ad into onADClosed. The callback is copied into a manager when the manager is
 * built, so setCallback must come before loadAd for feed, banner, reward and unified ads. destory
 * tears down the current manager and clears the callback and activity, after which splash events
 * no longer reach anyone.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.jalravel.ad.AdInfo;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

public class GdtAdLoader implements IAdLoader {
    private static final String TAG = "GdtAdLoader";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;
    /**
     * Holds only the manager from the latest matched loadAd; building a new one replaces the
     * reference to the old one.
     */
    private IGdtAdManager mADManager;


    public GdtAdLoader(Activity context){
        this.mContext = context;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        if(adInfo == null) return;
        if(adInfo.type == AdInfo.AdInfoType.FEED){  // feed
            // Non-positive sizes fall back to layout constants; for example, width 0 and height
            // 250 give ADSize(MATCH_PARENT, 250).
            int width = adInfo.width > 0 ? adInfo.width : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = adInfo.height > 0 ? adInfo.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            ADSize size = new ADSize(width, height);
            this.mADManager = new GdtFeedAdManager(mContext)
                                    .setAdSize(size)
                                    .setCallback(this.mCallback);
        }else if(adInfo.type == AdInfo.AdInfoType.BANNER){  // banner
            this.mADManager = new GdtBannerAdManager(mContext)
                                    .setCallback(this.mCallback);
        } else if(adInfo.type == AdInfo.AdInfoType.REWARD){ // 激励视频
            this.mADManager = new GdtRewardVideoAdManager(mContext);
            // The reward manager gets the callback only when the callback also implements
            // IRewardCallback; a plain callback leaves it with none.
            if (this.mCallback instanceof IRewardCallback){
                ((GdtRewardVideoAdManager)this.mADManager).setCallback((IRewardCallback)this.mCallback);
            }
        } else if(adInfo.type == AdInfo.AdInfoType.FEED_UNIFIED){  // unified feed
            this.mADManager = new GdtUnifiedAdManager(mContext)
                    .setCallback(this.mCallback);
        }
        // A type that no branch matches leaves mADManager as it was, so the previous manager loads
        // this code again; on the first call nothing loads.
        if(this.mADManager != null) {
            this.mADManager.loadAd(adInfo.code);
        }
    }

    public void loadSplashAd(AdInfo adInfo, ViewGroup container, ViewGroup skipContainer) {
        // The listener reads mCallback when each event fires, so the close goes to the callback
        // set at that moment, not the one set at this call.
        new SplashAD(mContext, skipContainer, Contants.APPID, adInfo.code, splashADListener, 0).fetchAndShowIn(container);
    }

    @Override
    public void playReward() {

    }

    @Override
    public void destory() {
        try {
            if(this.mADManager != null){
                this.mADManager.destory();
            }
            this.mCallback = null;
            this.mContext =  null;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 开屏
    ///////////////////////////////////////////////////////////////////////////

    private SplashADListener splashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Logger.i(TAG, "onSplashADDismissed");
            if (mCallback != null){
                mCallback.onADClosed();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            Logger.i(TAG, "onSplashNoAD");
            if (mCallback != null){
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
