/*
 * Relays an ad load result to an ADXiluParallelCallback as a plain success or failure, without
 * passing the ad itself on. There is no finished flag, so repeated calls each reach the callback
 * until release clears it.
 */
package com.jaldavan.sdk.adapter.ks.strategy;

import com.jaldavan.sdk.ad.error.ADXiluError;
import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.IBidding;
import com.jaldavan.sdk.parallel.interf.ADXiluParallelCallback;

public class ParallelPreLoadAdStrategy implements PreLoadAdStrategy{

    private ADXiluParallelCallback mCallback;

    public ParallelPreLoadAdStrategy(ADXiluParallelCallback callback){
        this.mCallback = callback;
    }


    @Override
    public void onSuccess(IBidding ad) {
        if(this.mCallback == null){
            return;
        }
        // A null ad is reported as a failure with code -1 rather than as a success.
        if(ad == null){
            String msg = "GDTAD is null";
            ADXiluError error = new ADXiluError(-1, msg);
            mCallback.onFailed("ks", error.toString());
            return;
        }
        mCallback.onSuccess();
    }

    @Override
    public void release() {
        this.mCallback = null;
    }

    @Override
    public void onError(AdError e) {
        if(this.mCallback == null){
            return;
        }
        // With no error object, code -20102 and a built-in message are used.
        int code = e == null ? -20102 : e.getCode();
        String msg = e == null ? "\u83b7\u53d6\u5e7f\u544a\u65f6\u53d1\u751f\u672a\u77e5\u5f02\u5e38" : e.getMsg();
        ADXiluError error = new ADXiluError(code, msg);
        mCallback.onFailed("ks", error.toString());
    }


}
