/*
 * Contract each Baidu ad wrapper implements so that bid listeners can report auction results.
 */
package com.jaldavan.sdk.adapter.bqt.listener.bid;

public interface IBidding {
    /**
     * 竞价失败
     */
    void onFailed(String reason);
    /**
     * 获取ecpm
     */
    int getEcpm();
    /**
     * 设置ecpm
     */
    void setEcpm(int ecpm);
}
