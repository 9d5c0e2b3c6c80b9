/*
 * Reports whether a bid sort order succeeded or failed.
 */
package com.jaldavan.sdk.core.looper.bid;

public interface BidSortOrderCallback {
    void onSucceed();

    void onFailed();
}
