package com.jaldavan.sdk.adapter.fake;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavan.sdk.ad.ADXiluInterstitialAd;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniter;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterIniterExtParams;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterLoader;
import com.jaldavan.sdk.ad.adapter.ADXiluAdapterParams;
import com.jaldavan.sdk.ad.data.ADXiluBaseAdInfo;
import com.jaldavan.sdk.ad.data.ADXiluInterstitialAdInfo;
import com.jaldavan.sdk.ad.data.IBasePlatformInfo;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.ad.listener.ADXiluInterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Test adapter for platform "fake", found by the SDK like a real one
 * (com.jaldavan.sdk.adapter.&lt;platform&gt;.ADXiluIniter). Its interstitial loader fills the
 * platform positions whose id starts with "fill" and answers the others with no ad.
 */
public class ADXiluIniter implements ADXiluAdapterIniter {
    public static final List<String> REQUESTS = new ArrayList<>();
    public static String initedAppId;

    @Override
    public void init(IBasePlatformInfo platformInfo, ADXiluAdapterIniterExtParams extParams) {
        initedAppId = platformInfo.getAppId();
    }

    @Override
    public boolean inited() {
        return initedAppId != null;
    }

    @Override
    public ADXiluAdapterLoader getXiluAdapterLoader(String adType) {
        return "interstitial".equals(adType) ? new Loader() : null;
    }

    @Override
    public List<String> getSupportADXiluSdkVersions() {
        return new ArrayList<>();
    }

    @Override
    public String getAdapterVersion() {
        return "1";
    }

    static class Loader implements ADXiluAdapterLoader<ADXiluInterstitialAd, ADXiluInterstitialAdListener> {
        @Override
        public void loadAd(ADXiluInterstitialAd ad, ADXiluAdapterParams params, ADXiluInterstitialAdListener listener) {
            String platformPosId = params.getPlatformPosInfo().getPlatformPosId();
            REQUESTS.add(platformPosId);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (platformPosId.startsWith("fill")) {
                    listener.onAdReceive(new AdInfo(platformPosId));
                } else {
                    listener.onAdFailed(ADXiluError.createError("fake", platformPosId, 40000, "no ad"));
                }
            });
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void release() {
        }
    }

    static class AdInfo extends ADXiluBaseAdInfo<ADXiluInterstitialAdListener, Object> implements ADXiluInterstitialAdInfo {
        AdInfo(String platformPosId) {
            super("fake", platformPosId, 0);
        }

        @Override
        public void showInterstitial(Activity activity) {
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public boolean hasShown() {
            return false;
        }

        @Override
        public boolean hasExpired() {
            return false;
        }

        @Override
        public void onAdContainerClick(View view) {
        }

        @Override
        public void onActionClick(ViewGroup viewGroup, View view) {
        }

        @Override
        public void onCloseClick(View view) {
        }

        @Override
        public void releaseAdapter() {
        }
    }
}
