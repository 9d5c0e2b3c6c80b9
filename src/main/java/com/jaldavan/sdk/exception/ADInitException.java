package com.jaldavan.sdk.exception;

import com.jaldavan.sdk.ad.error.ADXiluError;

/**
 * 初始化配置不合法时抛出
 */
public class ADInitException extends RuntimeException {

    /**
     * The message comes from error.toString(), so error must not be null.
     */
    public ADInitException(ADXiluError error) {
        super(error.toString());
    }
}
