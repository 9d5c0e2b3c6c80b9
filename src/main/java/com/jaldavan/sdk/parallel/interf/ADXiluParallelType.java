/*
 * Implementers report a parallel type, where 0 is named no parallel and 1 parallel.
 */
package com.jaldavan.sdk.parallel.interf;

public interface ADXiluParallelType {
    int NO_PARALLEL=0;
    int PARALLEL=1;
    int getParallelType();
}
