package com.jaldavan.sdk.adapter.bqt.listener.bid;

/**
 * 平台返回的错误信息
 */
public class AdError {
    /**
     * Set only in the constructor and there are no setters, so the values never change.
     */
    private int code;
    private String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
