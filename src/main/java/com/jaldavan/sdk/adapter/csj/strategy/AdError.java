package com.jaldavan.sdk.adapter.csj.strategy;

/**
 * 穿山甲请求失败的错误码和错误信息，交给预加载策略
 */
public class AdError {
    /**
     * Immutable: code and message are set once, and msg is not null-checked.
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
