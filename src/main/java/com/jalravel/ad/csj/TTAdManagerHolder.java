package com.jalravel.ad.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Gives the loaders the Pangle SDK's ad manager.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        // Asks the SDK on every call; nothing is cached in this class.
        return TTAdSdk.getAdManager();
    }
}
