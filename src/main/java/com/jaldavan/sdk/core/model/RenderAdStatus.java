/*
 * Extends BaseAdStatus with a single adRender flag that stays false until setAdRender is called.
 */
package com.jaldavan.sdk.core.model;

import com.jaldavan.sdk.core.base.BaseAdStatus;

public class RenderAdStatus extends BaseAdStatus {

    private boolean adRender;

    public boolean isAdRender() {
        return adRender;
    }

    public void setAdRender(boolean adRender) {
        this.adRender = adRender;
    }
}
