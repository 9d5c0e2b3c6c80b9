/*
 * Adds an adReady flag, false until set, to the skip and reward flags inherited from SkipAdStatus.
 */
package com.jaldavan.sdk.core.model;

/**
 * 广告就绪状态
 */
public class ReadyAdStatus extends SkipAdStatus {

    private boolean adReady;

    public boolean isAdReady() {
        return adReady;
    }

    public void setAdReady(boolean adReady) {
        this.adReady = adReady;
    }
}
