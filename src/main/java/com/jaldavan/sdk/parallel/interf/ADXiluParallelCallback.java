/*
 * Callback for a parallel load's result; a failure carries an error type and a message.
 */
package com.jaldavan.sdk.parallel.interf;

public interface ADXiluParallelCallback {
    void onSuccess();

    void onFailed(String errorType, String errorMessage);
}
