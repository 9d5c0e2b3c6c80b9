/*
 * Forwards the bz load result to an ADXiluParallelCallback. Success only signals that an ad
 * arrived, while a null ad or an error becomes onFailed with an ADXiluError string. There is no
 * single-result flag, so each event reaches the callback while it is set. release() nulls the
 * callback so that later events are dropped.
 */
package com.jaldavan.sdk.adapter.bz.strategy;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy {

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(IBidding bidding) {
        if (mCallback == null) {
            return;
        }
        if (bidding == null) {
            mCallback.onFailed("bz", new ADXiluError(-1, "MSAD is null").toString());
            return;
        }
        mCallback.onSuccess();
    }

    @Override
    public void onError(AdError adError) {
        if (mCallback == null) {
            return;
        }
        // A null error maps to a fixed code and message.
        int errCode = adError == null ? -20102 : adError.getCode();
        String errMsg = adError == null ? "获取广告时发生未知异常" : adError.getMsg();
        mCallback.onFailed("bz", new ADXiluError(errCode, errMsg).toString());
    }

    @Override
    public void release() {
        mCallback = null;
    }
}
