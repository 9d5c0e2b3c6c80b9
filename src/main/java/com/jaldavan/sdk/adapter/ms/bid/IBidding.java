/*
 * Contract for reading a loaded ad's eCPM and reporting a bid win or loss back to it.
 */
package com.jaldavan.sdk.adapter.ms.bid;

public interface IBidding {
    /** 返回ecpm值 */
    int getEcpm();
    /** 设置ecpm值 */
    void setEcpm(int ecpm);
    /** 失败回调 */
    void onFailed(int e, String msg);

}
