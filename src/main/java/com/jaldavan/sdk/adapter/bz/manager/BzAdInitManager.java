/*
 * Declares an empty public class with no fields or methods to call.
 */
package com.jaldavan.sdk.adapter.bz.manager;

public class BzAdInitManager {

}
