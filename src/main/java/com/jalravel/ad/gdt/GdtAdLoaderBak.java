/*
 * Loads feed, banner and reward ads straight through the ad SDK in one class, keeping each SDK
 * object in a field and turning SDK events from anonymous listeners into ICallback calls. loadAd
 * dispatches on the ad type to a private loader. The feed path renders the first delivered view
 * and reports it through onRenderView, the banner path reports its view once received, and the
 * reward path forwards exposure, reward, completion, close and errors. The adLoaded flag is shared
 * by all paths: a feed render success or a banner receipt sets it, after which loadAd returns at
 * once, and loadRewardAd clears it. destory releases the views and clears the callback and
 * activity.
 */
package com.jalravel.ad.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.jalravel.ad.AdInfo;
import com.jalravel.ad.IAdLoader;
import com.jalravel.utils.Logger;

import java.util.List;
import java.util.Map;

public class GdtAdLoaderBak implements IAdLoader {
    private static final String TAG = "GdtAdLoader";

    private Activity mContext;
    /**
     * Set by a feed render success or a banner receipt; once true, loadAd ignores every later
     * request until a direct loadRewardAd call resets it.
     */
    private boolean adLoaded = false;
    private NativeExpressAD mADManager;
    private NativeExpressADView mExpressADView;
    private UnifiedBannerView mBannerView;
    /**
     * Every listener reads this when its event fires, so events that arrive after destory are
     * dropped.
     */
    private IAdLoader.ICallback mCallback;

    public GdtAdLoaderBak(Activity context){
        this.mContext = context;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void loadAd(AdInfo adInfo) {
        if(adLoaded || adInfo == null) return;
        // The size is worked out for every type, with non-positive values falling back; for
        // example, width 300 and height 0 give ADSize(300, WRAP_CONTENT).
        int width = adInfo.width > 0 ? adInfo.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adInfo.height > 0 ? adInfo.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ADSize size = new ADSize(width, height);
        if(adInfo.type == AdInfo.AdInfoType.FEED){
            loadFeedAd(size, adInfo.code);
        }else if(adInfo.type == AdInfo.AdInfoType.BANNER){
            loadBannerAd(size, adInfo.code);
        } else if(adInfo.type == AdInfo.AdInfoType.REWARD){
            loadRewardAd(adInfo.code);
        }
    }

    public void loadSplashAd(AdInfo adInfo, ViewGroup container, ViewGroup skipContainer) {
    }

    @Override
    public void playReward() {
    }

    @Override
    public void destory() {
        // An exception during teardown is logged instead of thrown, which also skips the remaining
        // steps; a failing banner destroy, for example, leaves the callback and activity set.
        try {
            if(this.mBannerView != null){
                this.mBannerView.destroy();
                this.mBannerView = null;
            }
            if(this.mExpressADView != null){
                this.mExpressADView.destroy();
                this.mExpressADView =  null;
            }
            // For the reward and feed request objects, only the references are dropped here.
            if(this.rewardVideoAD != null){
                this.rewardVideoAD = null;
            }
            if(this.mADManager != null){
                this.mADManager = null;
            }
            this.mCallback = null;
            this.mContext =  null;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private void loadBannerAd(ADSize width, String code) {
        // Returns without loading once destory has cleared the activity.
        if(mContext == null) return;
        mBannerView = new UnifiedBannerView(mContext, code, bannerADListener);
        // 设置广告轮播时间，0表示不自动轮播
        mBannerView.setRefresh(0);
        mBannerView.loadAD();
    }

    private void loadFeedAd(ADSize size, String code) {
        // Every feed request shares adListener, so a second request replaces mADManager while its
        // events still land on the same listener and overwrite mExpressADView.
        mADManager = new NativeExpressAD(mContext, size, code, adListener);
        // The video option is applied only when Option returns one.
        VideoOption videoOption = Option.getVideoOption();
        if(videoOption != null) {
            mADManager.setVideoOption(videoOption);
        }
        mADManager.setMinVideoDuration(0);
        mADManager.setMaxVideoDuration(0);

        mADManager.loadAD(1);
    }

    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> ads) {
            Logger.i(TAG, "onFeedLoaded");
            // Only the first delivered view is used; an empty list would throw
            // IndexOutOfBoundsException here.
            mExpressADView = ads.get(0);
            // Logs the title, description and pattern type of the first view through the SDK
            // logger.
            GDTLogger.i("ad load[0]: " + getAdInfo(mExpressADView));
            if(mExpressADView != null){
                // The outcome of render arrives through onRenderSuccess or onRenderFail below.
                mExpressADView.render();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            Logger.i(TAG, "onFeedRenderFail");
            // The callback is read into a local once, so the null check and the call use the same
            // reference even if destory clears the field in between.
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                // A render failure is reported with a fixed message, unlike onNoAD, which forwards
                // the SDK error text.
                callback.onFailed("GDT广告渲染失败");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Logger.i(TAG, "onFeedRenderSuccess");
            // Success is marked here rather than in onADLoaded, so a view that loads but fails to
            // render still lets loadAd run again.
            adLoaded = true;
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                // Hands the rendered view to the callback with both trailing arguments set to 0.
                callback.onRenderView(adView, 0, 0);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger.i(TAG, "onFeedExposure");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onADExposure();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Logger.i(TAG, "onFeedClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            Logger.i(TAG, "onFeedClosed");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onADClosed();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            Logger.i(TAG, "onFeedNoAD");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onFailed(adError.getErrorMsg());
            }
        }

        // Builds a one-line summary of the view's bound data; for example, title "A", desc "B" and
        // pattern type p give "title:A,desc:B,patternType:p". It returns null when no data is
        // bound, and the caller's concatenation then prints "null".
        private String getAdInfo(NativeExpressADView nativeExpressAdView) {
            com.qq.e.comm.pi.AdData adData = nativeExpressAdView.getBoundData();
            if (adData != null) {
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("title:").append(adData.getTitle())
                        .append(",desc:").append(adData.getDesc())
                        .append(",patternType:").append(adData.getAdPatternType());
                // 视频类广告附带播放信息
                if (adData.getAdPatternType() == 2) {
                    // Video details come from the VideoPlayer property, and a missing player
                    // appends "null".
                    infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(com.qq.e.comm.pi.AdData.VideoPlayer.class)));
                }
                return infoBuilder.toString();
            }
            return null;
        }

        // Formats player state, duration and current position as "state:s,duration:d,position:c";
        // a null player gives null.
        private String getVideoInfo(com.qq.e.comm.pi.AdData.VideoPlayer videoPlayer) {
            if (videoPlayer != null) {
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("state:").append(videoPlayer.getVideoState())
                        .append(",duration:").append(videoPlayer.getDuration())
                        .append(",position:").append(videoPlayer.getCurrentPosition());
                return infoBuilder.toString();
            }
            return null;
        }
    };

    /**
     * One banner listener serves every banner request and reports mBannerView, the view from the
     * most recent loadBannerAd call.
     */
    public UnifiedBannerADListener bannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            // Banner success is marked on receipt, because this path has no separate render step.
            adLoaded = true;
            Logger.i(TAG, "onBannerADReceive");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onRenderView(mBannerView,0,  0);
            }
        }

        @Override
        public void onADExposure() {
            Logger.i(TAG, "onBannerADExposure");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onADExposure();
            }
        }

        @Override
        public void onADClosed() {
            Logger.i(TAG, "onBannerADClosed");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onADClosed();
            }
        }

        @Override
        public void onADClicked() {
            Logger.i(TAG, "onBannerADClicked");
        }

        @Override
        public void onADLeftApplication() {
            Logger.i(TAG, "onBannerADLeftApplication");
        }

        @Override
        public void onNoAD(AdError adError) {
            Logger.i(TAG, "onBannerNoAD");
            IAdLoader.ICallback callback = mCallback;
            if (callback != null){
                callback.onFailed(adError.getErrorMsg());
            }
        }
    };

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

    /**
     * onADClose clears this, so after a close destory has nothing left to drop and a new reward ad
     * needs loadRewardAd.
     */
    private RewardVideoAD rewardVideoAD;

    RewardVideoADListener rewardAdListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            Log.i(TAG, "onADLoad");
        }

        @Override
        public void onVideoCached() {
            Log.i(TAG, "onVideoCached");
        }
        @Override
        public void onADShow() {
            Log.i(TAG, "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "onADExpose");
            if (mCallback != null){
                mCallback.onADExposure();
            }
        }

        @Override
        public void onReward(Map<String, Object> map) {
            Log.i(TAG, "onReward");
            // onReward and onVideoComplete reach only callbacks that also implement
            // IRewardCallback; a plain ICallback sees only exposure, close and errors.
            if (mCallback != null && mCallback instanceof IRewardCallback){
               ((IRewardCallback)mCallback).onReward();
            }
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
            if (mCallback != null && mCallback instanceof IRewardCallback){
                ((IRewardCallback)mCallback).onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose");
            if (mCallback != null){
                mCallback.onADClosed();
            }
            if(rewardVideoAD != null){
                rewardVideoAD = null;
            }
        }

        @Override
        public void onError(AdError error) {
            Log.i(TAG, "onError, code:" + error.getErrorCode() + ", msg:" + error.getErrorMsg());
            if (mCallback != null){
                // Only the SDK message text is forwarded; the error code is just logged.
                mCallback.onFailed(error.getErrorMsg());
            }
        }
    };

    /**
     * Builds a fresh reward ad with rewardAdListener and clears adLoaded before loading. Nothing
     * on the reward path sets the flag back to true, so reward loads never block later loadAd
     * calls.
     */
    public void loadRewardAd(String code){
        rewardVideoAD = new RewardVideoAD(mContext, code, rewardAdListener, true);
        adLoaded = false;
        rewardVideoAD.loadAD();
    }
}
