/*
 * Receives the outcome of fetching one bid ad: a response to compare on success, or the position
 * id, platform name and message on failure.
 */
package com.jaldavan.sdk.bid;

public interface ADXiluBidAdapterCallback {
    void onSuccess(ADXiluBidResponsed bidResponsed);// 拉取ADN广告成功，还需要比价
    void onFailed(String posId, String platformName, String message);//拉取广告失败
}
