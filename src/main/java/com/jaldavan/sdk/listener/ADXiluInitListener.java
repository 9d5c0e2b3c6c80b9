/*
 * Listener told whether initialisation succeeded, or failed with a message.
 */
package com.jaldavan.sdk.listener;

public interface ADXiluInitListener {
    void onSuccess();

    /**
     * @param errorMessage 错误信息
     */
    void onFailed(String errorMessage);
}
