/*
 * Single-method contract for objects that free resources and stop serving.
 */
package com.jaldavan.sdk.ad.data;

public interface IBaseRelease {

    /**
     * 释放资源，不再对外提供服务
     */
    void release();
}
