/*
 * Contract the loader uses to start and release each Baidu ad kind.
 */
package com.valmerix.xiju.ad.bd;

public interface IBdAdManager {

    void destory();
    void loadAd(String adId);

    public interface Callback {

    }

}
