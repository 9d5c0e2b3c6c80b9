/*
 * Holds the ad request timeout constant, 10 * 1000 = 10000.
 */
package com.jaldavan.sdk.adapter.bz.utils;

public class Constants {

    public static final long AD_REQUEST_TIMEOUT = 10 * 1000;

}
