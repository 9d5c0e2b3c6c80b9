/*
 * Declares loading an ad by position id and a destory call; Callback has no members.
 */
package com.valmerix.xiju.ad.gdt;

public interface IGdtAdManager {
    void destory();

    void loadAd(String adPosId);

    interface Callback {
    }
}
