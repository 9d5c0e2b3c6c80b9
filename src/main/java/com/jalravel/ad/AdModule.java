package com.jalravel.ad;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jalravel.utils.PreferencesUtils;

import javax.annotation.Nonnull;

/**
 * The reward dialog, the direct reward video and the start splash's ad info, for JS.
 */
public class AdModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;
    private AdRewardDirect mRewardDirect;

    public AdModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "AdModule";
    }

    @ReactMethod
    public void showRewardDialog(int type, String text, ReadableMap bottomAd, ReadableMap reward, Callback onClose) {
        // The dialog's close value reaches JS unchanged. A bridge Callback may be invoked only
        // once.
        AdRewardDialog.show(getCurrentActivity(), type, text, AdInfo.createAdInfo(bottomAd),
                AdRewardInfo.createAdRewardInfo(reward), t -> onClose.invoke(t));
    }

    /**
     * Loads the reward video now; playRewardAd plays the one cached most recently.
     */
    @ReactMethod
    public void cacheRewardAd(ReadableMap reward, Callback onReward) {
        // Replaces any earlier AdRewardDirect. onReward is a bridge callback and can fire only
        // once for each cacheRewardAd call.
        mRewardDirect = new AdRewardDirect(getCurrentActivity(), AdRewardInfo.createAdRewardInfo(reward),
                t -> onReward.invoke(t));
    }

    @ReactMethod
    public void playRewardAd() {
        mRewardDirect.playRewardAd();
    }

    /**
     * Stored for the next start's splash screen (AdSplashScreen).
     */
    @ReactMethod
    public void setSplashAdInfo(ReadableMap info) {
        // toHashMap turns the JS map into plain Java values for storage. Only the next start reads
        // it.
        PreferencesUtils.setSplashAdInfo(context, info.toHashMap());
    }
}
