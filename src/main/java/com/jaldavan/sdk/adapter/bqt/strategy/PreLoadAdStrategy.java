/*
 * Receives a native ad's load result, either success or error, and can release its callback.
 */
package com.jaldavan.sdk.adapter.bqt.strategy;

import com.jaldavan.sdk.adapter.bqt.listener.bid.AdError;
import com.jaldavan.sdk.adapter.bqt.listener.bid.IBidding;

public interface PreLoadAdStrategy {
    void onSuccess(IBidding ad);

    void release();

    void onError(AdError error);
}
