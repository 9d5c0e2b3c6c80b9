package com.jaldavan.sdk.adapter.csj.listener;

import com.jaldavan.sdk.adapter.csj.CSJSplashActivity;

/**
 * 下载类广告的下载监听，只记录下载状态
 */
public class CustomDownloadListener extends CSJSplashActivity.SplashDownloadListener {
}
