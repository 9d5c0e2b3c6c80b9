/*
 * Receives the outcome of a load, either a bidding object or an error; release() detaches whoever
 * receives the outcome.
 */
package com.jaldavan.sdk.adapter.bz.strategy;

import com.jaldavan.sdk.adapter.bz.bid.AdError;
import com.jaldavan.sdk.adapter.bz.bid.IBidding;

public interface PreLoadAdStrategy {

    void onSuccess(IBidding ad);

    void onError(AdError adError);

    void release();

}
