// Stand-in for Pangle's TTAdNative: loads the ads an AdSlot asks for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    /** Loads the slot's count of ads; each is rendered by its render(). */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.mAdCount; i++) {
                ads.add(new TTNativeExpressAd(mContext, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** Draw (full-screen feed) ads are express ads of the slot's size. */
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    /** Loads the slot's count of self-rendered ads. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.mAdCount; i++) {
                ads.add(new TTFeedAd(mContext, slot, i + 1));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    /** The video is cached after its load. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            StandIn.post(() -> {
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        });
    }

    /** The video is cached after its load. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            StandIn.post(() -> {
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        });
    }

    /**
     * Loads a splash ad, drawn at once; it plays from showSplashView on. The stand-in answers
     * within any timeout.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onSplashLoadFail(new CSJAdError(StandIn.NO_AD, StandIn.noAd(slot)));
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(mContext, slot);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    /** The splash ad plays from its load on. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            TTSplashAd ad = new TTSplashAd(mContext, slot);
            listener.onSplashAdLoad(ad);
            ad.play();
        });
    }
}
