/*
 * Per-ad bid hooks: send the winning price, read eCPM, report a loss.
 */
package com.jaldavan.sdk.adapter.bz.bid;

public interface IBidding {
    void setEcpm(int ecpm);

    int getEcpm();

    void onFailed(int errorCode, String errorMsg);
}
