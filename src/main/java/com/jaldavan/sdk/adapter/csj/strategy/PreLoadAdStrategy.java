/*
 * Callback contract for one preload bid: success, error, or release.
 */
package com.jaldavan.sdk.adapter.csj.strategy;

import com.bytedance.sdk.openadsdk.TTClientBidding;

public interface PreLoadAdStrategy {
    void onSuccess(TTClientBidding bidding);

    void onError(AdError error);

    void release();
}
