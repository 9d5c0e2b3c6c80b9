/*
 * Loads from preload params and a render type, and reports the outcome to the callback.
 */
package com.jaldavan.sdk.parallel.interf;

public interface ParallelAdLoadController {
    void parallelLoad(ADXiluPreLoadParams adxiluPreLoadParams, String renderType, ADXiluParallelCallback loadCallback);
}
