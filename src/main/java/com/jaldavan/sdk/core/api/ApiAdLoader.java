package com.jaldavan.sdk.core.api;

/**
 * API方式加载广告
 *
 */
public class ApiAdLoader implements IApiAdLoader {
}
