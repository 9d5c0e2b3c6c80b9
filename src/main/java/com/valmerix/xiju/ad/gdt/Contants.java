/*
 * Supplies the app identifier that the ad loaders here pass to the SDK.
 */
package com.valmerix.xiju.ad.gdt;

public class Contants {
    public static final String APPID = "YOUR_GDT_APP_ID";
}
