/*
 * Extends BaseAdStatus with two independent flags, adSkip and adReward, both false until their
 * setters run. ReadyAdStatus builds on this class.
 */
package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.core.base.BaseAdStatus;

public class SkipAdStatus extends BaseAdStatus{

    private boolean adSkip;
    private boolean adReward;

    public boolean isAdSkip() {
        return adSkip;
    }

    public boolean isAdReward() {
        return adReward;
    }

    public void setAdSkip(boolean adSkip) {
        this.adSkip = adSkip;
    }

    public void setAdReward(boolean adReward) {
        this.adReward = adReward;
    }
}
