package com.jaldavan.sdk.core.adx.model;

import java.util.List;

/**
 * ADX 竞价接口的响应：code、msg、requestId 和广告列表
 */
public class AdxResponse {
    /**
     * Only a setter fills this, so an unset code reads as 0.
     */
    private int code;
    private String msg;
    private String requestId;
    /**
     * Stays null until setAds is called, and no empty-list default is supplied.
     */
    private List<AdxAd> ads;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<AdxAd> getAds() {
        return ads;
    }

    public void setAds(List<AdxAd> ads) {
        this.ads = ads;
    }
}
