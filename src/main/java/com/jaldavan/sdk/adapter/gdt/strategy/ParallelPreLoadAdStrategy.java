package com.jaldavan.sdk.adapter.gdt.strategy;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

/**
 * Forwards only success or failure of a preload, with no eCPM. Unlike the bid strategy, repeated
 * results are not filtered.
 */
public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onSuccess(SplashAD ad) {
        // All four ad types are handled as LADI, so each success goes through onLoaded.
        onLoaded(ad);
    }

    @Override
    public void onSuccess(LADI ladi) {
        onLoaded(ladi);
    }

    @Override
    public void onSuccess(NativeExpressADView view) {
        onLoaded(view);
    }

    @Override
    public void onBannerSuccess(UnifiedBannerView unifiedBannerView) {
        onLoaded(unifiedBannerView);
    }

    private void onLoaded(LADI ad) {
        if (this.mCallback == null) {
            return;
        }
        // A null ad counts as a failure with code -1, sent as the error's string form.
        if (ad == null) {
            String msg = "GDTAD is null";
            ADXiluError error = new ADXiluError(-1, msg);
            mCallback.onFailed("gdt", error.toString());
            return;
        }
        // Success carries no eCPM or ad; the caller only learns that the load worked.
        mCallback.onSuccess();
    }

    @Override
    public void onError(AdError error, LADI ladi) {
        if (this.mCallback == null) {
            return;
        }
        // A null error maps to code -20102 and a fixed message.
        int code = error == null ? -20102 : error.getErrorCode();
        String msg = error == null ? "获取广告时发生未知异常" : error.getErrorMsg();
        // The error goes to the caller as text, tagged with the platform name "gdt".
        mCallback.onFailed("gdt", new ADXiluError(code, msg).toString());
    }

    @Override
    public void release() {
        // After release, onSuccess and onError return without action.
        this.mCallback = null;
    }
}
