/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.jaldavan.sdk.core.api;

public interface IApiAdLoader{
}
