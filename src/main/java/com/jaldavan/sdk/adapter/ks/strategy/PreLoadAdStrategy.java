/*
 * Contract through which an ad load's success or error is passed on, plus release to detach
 * whatever receives it.
 */
package com.jaldavan.sdk.adapter.ks.strategy;

import com.jaldavan.sdk.adapter.ks.listener.bid.AdError;
import com.jaldavan.sdk.adapter.ks.listener.bid.IBidding;

public interface PreLoadAdStrategy {

    void onSuccess(IBidding ad);

    void release();

    void onError(AdError e);
}
