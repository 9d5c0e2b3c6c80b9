// Stand-in for Meishu's AdErrorInfo: why a request got no ad.
package com.meishu.sdk.core.utils;

public class AdErrorInfo {
    private final int mCode;
    private final String mMessage;

    public AdErrorInfo(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
