/*
 * Holds one flag per splash callback type; a wrapper checks and sets a flag before forwarding, so
 * each callback type reaches the caller at most once while the same instance is in use.
 */
package com.jaldavan.sdk.ad;

/**
 * A new instance starts with every flag false, so replacing the instance opens every callback for
 * forwarding again.
 */
public class ListenerStatus {
    /**
     * 广告请求成功
     */
    private boolean adReceive;
    /**
     * 广告展示成功
     */
    private boolean adExpose;
    /**
     * 广告点击成功
     */
    private boolean adClick;
    /**
     * 广告跳过成功
     */
    private boolean adSkip;
    /**
     * 广告关闭
     */
    private boolean adClose;
    /**
     * 广告失败
     */
    private boolean adFailed;

    public boolean isAdReceive() {
        return adReceive;
    }

    public void setAdReceive(boolean adReceive) {
        this.adReceive = adReceive;
    }

    public boolean isAdExpose() {
        return adExpose;
    }

    public void setAdExpose(boolean adExpose) {
        this.adExpose = adExpose;
    }

    public boolean isAdClick() {
        return adClick;
    }

    public void setAdClick(boolean adClick) {
        this.adClick = adClick;
    }

    public boolean isAdSkip() {
        return adSkip;
    }

    public void setAdSkip(boolean adSkip) {
        this.adSkip = adSkip;
    }

    public boolean isAdClose() {
        return adClose;
    }

    public void setAdClose(boolean adClose) {
        this.adClose = adClose;
    }

    public boolean isAdFailed() {
        return adFailed;
    }

    public void setAdFailed(boolean adFailed) {
        this.adFailed = adFailed;
    }
}
