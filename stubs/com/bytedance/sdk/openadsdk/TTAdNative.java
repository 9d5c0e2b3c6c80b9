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

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        StandIn.post(() -> {
            if (!StandIn.canFill(slot)) {
                listener.onError(StandIn.NO_AD, StandIn.noAd(slot));
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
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
