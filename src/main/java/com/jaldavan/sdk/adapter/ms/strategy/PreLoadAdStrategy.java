/*
 * Receives an ad request's result through onSuccess or onError, and release detaches whatever
 * receives it.
 */
package com.jaldavan.sdk.adapter.ms.strategy;

import com.jaldavan.sdk.adapter.ms.bid.AdError;
import com.jaldavan.sdk.adapter.ms.bid.IBidding;

public interface PreLoadAdStrategy {

    void onSuccess(IBidding ad);

    void release();

    void onError(AdError error);
}
