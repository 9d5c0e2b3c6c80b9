// Stand-in for Kuaishou's KsLoadManager: loads the ads a KsScene asks for. A scene whose position
// id the network cannot fill (0 or below) gets onError with the no-ad code.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface ContentPageListener {
        void onError(int code, String msg);

        void onContentPageLoad(KsContentPage page);
    }

    /** Answers onError, or else runs the load's callbacks; both on the main thread. */
    private static void load(KsScene scene, ErrorListener listener, Runnable loaded) {
        StandIn.post(() -> {
            if (StandIn.canFill(scene)) {
                loaded.run();
            } else {
                listener.onError(StandIn.NO_AD, StandIn.noAd(scene));
            }
        });
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    KsLoadManager() {
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene));
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, listener::onError, () -> listener.onFeedAdLoad(StandIn.ads(scene, KsFeedAd::new)));
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        load(scene, listener::onError, () -> listener.onNativeAdLoad(StandIn.ads(scene, KsNativeAd::new)));
    }

    /** The result first, then the videos once cached. */
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, listener::onError, () -> {
            List<KsRewardVideoAd> ads = StandIn.ads(scene, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, listener::onError, () -> {
            listener.onRequestResult(scene.mAdNum);
            listener.onInterstitialAdLoad(StandIn.ads(scene, KsInterstitialAd::new));
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        load(scene, listener::onError, () -> {
            List<KsFullScreenVideoAd> ads = StandIn.ads(scene, KsFullScreenVideoAd::new);
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, listener::onError, () -> listener.onDrawAdLoad(StandIn.ads(scene, KsDrawAd::new)));
    }

    public void loadBannerAd(KsScene scene, BannerAdListener listener) {
        load(scene, listener::onError, () -> listener.onBannerAdLoad(new KsBannerAd(scene)));
    }

    public void loadContentPage(KsScene scene, ContentPageListener listener) {
        load(scene, listener::onError, () -> listener.onContentPageLoad(new KsContentPage(scene)));
    }
}
