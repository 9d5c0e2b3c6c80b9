package com.jaldavan.sdk.ad.entity;

/**
 * 原生广告样式，随本地参数传给适配器
 */
public class ADXiluAdNativeStyle {
}
