/*
 * Holds the app ID that GdtAdLoader passes to SplashAD.
 */
package com.jalravel.ad.gdt;

/**
 * 腾讯广告常量
 */
public class Contants {

    public static final String APPID = "YOUR_GDT_APP_ID";
}
