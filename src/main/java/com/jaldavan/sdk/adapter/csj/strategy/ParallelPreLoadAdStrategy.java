package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

/**
 * Forwards only success or failure of a parallel preload, with no eCPM; repeated results are not
 * filtered.
 */
public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Only whether the ad is present matters; its price is not read.
     */
    @Override
    public void onSuccess(TTClientBidding ad) {
        if (mCallback == null) {
            return;
        }
        // A null ad counts as a failure with code -1, never as a success.
        if (ad == null) {
            mCallback.onFailed("csj", new ADXiluError(-1, "TTClientBidding is null").toString());
            return;
        }
        mCallback.onSuccess();
    }

    @Override
    public void onError(AdError e) {
        if (mCallback == null) {
            return;
        }
        // A null error maps to code -20102 and a fixed message.
        int code = e == null ? -20102 : e.getCode();
        String msg = e == null ? "获取广告时发生未知异常" : e.getMsg();
        // The error reaches the callback only in its string form.
        mCallback.onFailed("csj", new ADXiluError(code, msg).toString());
    }

    @Override
    public void release() {
        // After release, onSuccess and onError return without action.
        mCallback = null;
    }
}
