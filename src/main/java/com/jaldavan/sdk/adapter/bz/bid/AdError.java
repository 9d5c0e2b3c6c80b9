package com.jaldavan.sdk.adapter.bz.bid;

/**
 * 倍孜广告请求的错误：错误码和错误信息
 */
public class AdError {
    /**
     * Final fields: code and message cannot change after construction.
     */
    private final int code;
    private final String msg;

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
