/*
 * Lets the Baidu loader start any ad kind by code and release it.
 */
package com.jalravel.ad.bd;

public interface IBdAdManager {

    void loadAd(String code);

    void destory();

    interface Callback {
    }
}
