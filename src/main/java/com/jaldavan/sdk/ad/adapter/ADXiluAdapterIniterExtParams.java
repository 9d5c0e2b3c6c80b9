/*
 * Read-only extra settings handed to an adapter initialiser alongside the platform info.
 */
package com.jaldavan.sdk.ad.adapter;

public interface ADXiluAdapterIniterExtParams {
    int getTurn();
    double getApiInterval();
    String getNovelJson();
    String getExtKey();


    /**
     * 获取广告来源名称（CName）
     */
    String getCName();
}
