/*
 * Forwards native preload results to a parallel callback tagged "bqt". It has no one-shot guard,
 * so every result is forwarded until release() clears the callback, and after that results are
 * ignored.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {
    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(IBidding ad) {
        if (mCallback == null) {
            return;
        }
        // A null ad is reported as a failure with code -1.
        if (ad == null) {
            mCallback.onFailed(
                    "bqt",
                    new ADXiluError(-1, "BAIDUAD is null").toString()
            );
            return;
        }
        mCallback.onSuccess();
    }

    @Override
    public void release() {
        mCallback = null;
    }

    @Override
    public void onError(AdError error) {
        if (mCallback == null) {
            return;
        }
        // A null error gets the fixed code -20102 and a fixed message.
        int errorCode = error == null ? -20102 : error.getCode();
        String errorMessage = error == null ? "获取广告时发生未知异常" : error.getMsg();
        mCallback.onFailed("bqt", new ADXiluError(errorCode, errorMessage).toString());
    }
}
