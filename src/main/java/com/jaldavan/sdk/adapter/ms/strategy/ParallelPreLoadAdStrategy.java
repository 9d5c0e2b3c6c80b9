/*
 * Forwards the result of an "ms" ad request to a parallel-loading callback: a non-null ad gives
 * onSuccess, and a null ad or an error gives onFailed for platform "ms". It keeps no finished
 * flag, so every call is passed on while the callback is held.
 */
package com.jaldavan.sdk.adapter.ms.strategy;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.IBidding;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(IBidding iBidding) {
        if (mCallback == null) return;
        if (iBidding == null) {
            mCallback.onFailed("ms", new ADXiluError(-1,
                    "MSAD is null").toString());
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
        if (mCallback == null) return;
        // A null error maps to code -20102 with a generic message.
        mCallback.onFailed("ms",
                new ADXiluError(error == null ? -20102 : error.getCode(),
                error == null ? "获取广告时发生未知异常" : error.getMsg()).toString());
    }
}
