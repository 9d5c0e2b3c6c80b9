/*
 * Drives the SDK ad objects itself, one per type: NativeExpressAD for feed, UnifiedBannerView for
 * banner and RewardVideoAD for reward, plus SplashAD on request. Four listener fields turn the SDK
 * events into ICallback calls. adLoaded is shared state: a received banner or a rendered feed view
 * sets it, after which loadAd returns early until loadRewardAd clears it. In the feed path,
 * loadAD(1) leads to onADLoaded, which renders the first view, and onRenderSuccess then passes
 * that view to onRenderView. In the reward path, onADLoad shows the ad at once if it is unshown
 * and not close to expiry. destory tears down the views and drops the references.
 */
package com.valmerix.xiju.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;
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
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.valmerix.xiju.ad.AdInfo;
import com.valmerix.xiju.ad.IAdLoader;
import com.valmerix.xiju.utils.Logger;

import java.util.List;
import java.util.Map;

public class GdtAdLoaderBak implements IAdLoader {
    /**
     * Shares its tag with GdtAdLoader, so log lines from both loaders look alike.
     */
    private static final String TAG = "GdtAdLoader";

    private Activity mContext;
    private IAdLoader.ICallback mCallback;
    /**
     * The feed request object, created anew on each feed load.
     */
    private NativeExpressAD mADManager;
    /**
     * The first view from the latest feed load; it is destroyed in destory.
     */
    private NativeExpressADView mExpressADView;
    /**
     * The banner view, handed to onRenderView once an ad is received.
     */
    private UnifiedBannerView mBannerView;

    public GdtAdLoaderBak(Activity context) {
        mContext = context;
    }

    @Override
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /**
     * Blocks loadAd once a banner is received or a feed view renders; only loadRewardAd resets it.
     */
    private boolean adLoaded = false;

    @Override
    public void loadAd(AdInfo adInfo) {
        // A reward load never sets adLoaded, so reward requests are not blocked by this check.
        if (adLoaded || adInfo == null) {
            return;
        }
        // 未指定宽高时使用 -1 / -2
        int width = adInfo.width > 0 ? adInfo.width : -1;
        // For example, a height of 0 becomes -2 and 250 is kept.
        int height = adInfo.height > 0 ? adInfo.height : -2;
        // loadFeedAd builds its express request with this size.
        ADSize adSize = new ADSize(width, height);
        if (adInfo.type == AdInfo.AdInfoType.FEED) {
            loadFeedAd(adSize, adInfo.code);
        } else if (adInfo.type == AdInfo.AdInfoType.BANNER) {
            loadBannerAd(adSize, adInfo.code);
        } else if (adInfo.type == AdInfo.AdInfoType.REWARD) {
            // Any other type, such as FEED_UNIFIED, loads nothing and fires no callback.
            loadRewardAd(adInfo.code);
        }
    }

    @Override
    public void destory() {
        // The banner and the express view are destroyed through the SDK, while the reward and feed
        // request objects are only dereferenced. If a destroy throws, the later fields stay set.
        try {
            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
            if (mExpressADView != null) {
                mExpressADView.destroy();
                mExpressADView = null;
            }
            if (rewardVideoAD != null) {
                rewardVideoAD = null;
            }
            if (mADManager != null) {
                mADManager = null;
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
        // Reuses the same splash listener as GdtAdLoader's, and it needs mContext to still be set.
        new SplashAD(mContext, skipContainer, Contants.APPID, adInfo.code, splashADListener, 0).fetchAndShowIn(adContainer);
    }

    /**
     * Returns silently after destory, with no onFailed.
     */
    private void loadBannerAd(ADSize adSize, String code) {
        if (mContext == null) {
            return;
        }
        mBannerView = new UnifiedBannerView(mContext, Contants.APPID, code, bannerADListener);

        // 设置0，不自动刷新
        mBannerView.setRefresh(0);

        // 发起广告请求
        mBannerView.loadAD();
    }

    /**
     * Configures video handling from Option, then requests one ad. The result comes back through
     * adListener.
     */
    private void loadFeedAd(ADSize adSize, String code) {
        mADManager = new NativeExpressAD(mContext, adSize, Contants.APPID, code, adListener);
        VideoOption videoOption = Option.getVideoOption();
        // When Option supplies no video option, none is set on the request.
        if (videoOption != null) {
            mADManager.setVideoOption(videoOption); // 设置广点通SDK的视频播放器配置
        }
        mADManager.setMinVideoDuration(0); // 设置最小视频广告返回时长
        mADManager.setMaxVideoDuration(0); // 设置最大视频广告返回时长
        mADManager.setVideoPlayPolicy(Option.getVideoPlayPolicy(1, mContext)); // 广告期望的视频的自动/手动播放策略
        mADManager.loadAD(1); // 拉取1条广告
    }

    /**
     * Public, so a reward can be requested directly without going through loadAd and its adLoaded
     * check.
     */
    public void loadRewardAd(String code) {
        // 最后一个参数为是否使用SSV验证
        rewardVideoAD = new RewardVideoAD(mContext, Contants.APPID, code, rewardAdListener, true);
        // Clearing the flag here lets later banner or feed loadAd calls run again, even after one
        // was shown.
        adLoaded = false;
        rewardVideoAD.loadAD();
    }

    /**
     * Nulled when the reward closes and in destory, so each new show needs a fresh loadRewardAd.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Reward events: exposure, close and error go to any ICallback, while reward and completion go
     * only to an IRewardCallback.
     */
    RewardVideoADListener rewardAdListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            Log.i(TAG, "onADLoad");
            // The ad is shown only if it has not been shown and more than 1000 ms remain before
            // its expire timestamp. For example, with an expiry of 50000 and a clock of 49200,
            // 49200 < 49000 is false, so nothing is shown or reported.
            if (rewardVideoAD != null && !rewardVideoAD.hasShown() && SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                rewardVideoAD.showAD();
            }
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
            if (mCallback != null) {
                mCallback.onADExposure();
            }
        }

        @Override
        public void onReward(Map<String, Object> map) {
            Log.i(TAG, "onReward");
            if (mCallback != null) {
                // The reward map is ignored, and a callback that is not an IRewardCallback gets
                // nothing.
                if (mCallback instanceof IRewardCallback) {
                    ((IRewardCallback) mCallback).onReward();
                }
            }
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
            if (mCallback != null) {
                if (mCallback instanceof IRewardCallback) {
                    ((IRewardCallback) mCallback).onVideoComplete();
                }
            }
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose");
            if (mCallback != null) {
                mCallback.onADClosed();
            }
            // Dropping the finished ad here means the next show needs a fresh loadRewardAd.
            if (rewardVideoAD != null) {
                rewardVideoAD = null;
            }
        }

        @Override
        public void onError(AdError adError) {
            // Both the code and the message are logged, but only the message reaches onFailed.
            Log.i(TAG, "onError, code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            if (mCallback != null) {
                mCallback.onFailed(adError.getErrorMsg());
            }
        }
    };

    // UnifiedBannerView
    public UnifiedBannerADListener bannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onNoAD(AdError error) {
            Logger.i(TAG, "onBannerNoAD");
            if (mCallback != null) {
                mCallback.onFailed(error.getErrorMsg());
            }
        }

        @Override
        public void onADReceive() {
            // The flag is set before the callback runs, so loadAd is blocked from this point.
            adLoaded = true;
            Logger.i(TAG, "onBannerADReceive");
            if (mCallback != null) {
                // Passes the banner view itself with 0 for width and height; the receiver attaches
                // it.
                mCallback.onRenderView(mBannerView, 0, 0);
            }
        }

        @Override
        public void onADExposure() {
            Logger.i(TAG, "onBannerADExposure");
            if (mCallback != null) {
                mCallback.onADExposure();
            }
        }

        @Override
        public void onADClosed() {
            Logger.i(TAG, "onBannerADClosed");
            if (mCallback != null) {
                mCallback.onADClosed();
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
        public void onADOpenOverlay() {
            Logger.i(TAG, "onBannerADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay() {
            Logger.i(TAG, "onBannerADCloseOverlay");
        }
    };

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

    // NativeExpressAD
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError e) {
            Logger.i(TAG, "onFeedNoAD");
            if (mCallback != null) {
                mCallback.onFailed(e.getErrorMsg());
            }
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            Logger.i(TAG, "onFeedLoaded");
            // Only the first view is used, matching the single ad requested by loadAD(1).
            mExpressADView = list.get(0);
            GDTLogger.i("ad load[0]: " + getAdInfo(mExpressADView));
            if (mExpressADView != null) {
                // Rendering is asynchronous, and its outcome arrives in onRenderSuccess or
                // onRenderFail.
                mExpressADView.render();
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            Logger.i(TAG, "onFeedRenderFail");
            if (mCallback != null) {
                // Reports a fixed message, because this callback carries no SDK error.
                mCallback.onFailed("GDT广告渲染失败");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            Logger.i(TAG, "onFeedRenderSuccess");
            // adLoaded turns true only after a successful render, not at load time.
            adLoaded = true;
            if (mCallback != null) {
                mCallback.onRenderView(view, 0, 0);
            }
        }

        @Override
        public void onADExposure(NativeExpressADView ad) {
            Logger.i(TAG, "onFeedExposure");
            if (mCallback != null) {
                mCallback.onADExposure();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView ad) {
            Logger.i(TAG, "onFeedClicked");
        }

        @Override
        public void onADClosed(NativeExpressADView ad) {
            Logger.i(TAG, "onFeedClosed");
            if (mCallback != null) {
                mCallback.onADClosed();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView ad) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView ad) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView ad) {
        }

        // Builds a log line such as "title:A,desc:B,patternType:1" from the bound data and appends
        // video details when the pattern type is 2. Returns null when the view has no bound data.
        private String getAdInfo(NativeExpressADView nativeExpressADView) {
            AdData adData = nativeExpressADView.getBoundData();
            if (adData != null) {
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("title:");
                infoBuilder.append(adData.getTitle());
                infoBuilder.append(",");

                infoBuilder.append("desc:");
                infoBuilder.append(adData.getDesc());
                infoBuilder.append(",");

                infoBuilder.append("patternType:");
                infoBuilder.append(adData.getAdPatternType());
                // 2 为视频广告
                if (adData.getAdPatternType() == 2) {
                    // If this property is null, getVideoInfo returns null and StringBuilder
                    // appends the text "null".
                    AdData.VideoPlayer videoPlayer = adData.getProperty(AdData.VideoPlayer.class);
                    infoBuilder.append(", video info: ");
                    infoBuilder.append(getVideoInfo(videoPlayer));
                }
                return infoBuilder.toString();
            }
            return null;
        }

        // Formats the player as "state:S,duration:D,position:P", or returns null when there is no
        // player.
        private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
            if (videoPlayer != null) {
                StringBuilder videoInfo = new StringBuilder();
                videoInfo.append("state:");
                videoInfo.append(videoPlayer.getVideoState());
                videoInfo.append(",");

                videoInfo.append("duration:");
                videoInfo.append(videoPlayer.getDuration());
                videoInfo.append(",");

                videoInfo.append("position:");
                videoInfo.append(videoPlayer.getCurrentPosition());

                return videoInfo.toString();
            }
            return null;
        }
    };
}
