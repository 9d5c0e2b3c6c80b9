package com.jaldavan.sdk.core.base;

import com.jaldavan.sdk.ad.ListenerStatus;

/**
 * 单条广告的回调状态（曝光、点击、关闭……各只回调一次），子类加上各自广告类型的状态
 */
public class BaseAdStatus extends ListenerStatus {
}
