/*
 * Marker interface with no members; only its type carries meaning.
 */
package com.jaldavan.sdk.parallel.interf;

public interface ADXiluParallelResponse {
}
