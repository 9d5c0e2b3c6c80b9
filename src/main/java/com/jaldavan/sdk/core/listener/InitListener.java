/*
 * Callback with one method, fired when initialization completes; it carries no data.
 */
package com.jaldavan.sdk.core.listener;

/**
 * 初始化完成回调接口
 */
public interface InitListener {

    void initFinished();
}
