package com.jaldavan.sdk.adapter.gdt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldavan.sdk.ADXiluSdk;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    /**
     * 当前是否连着Wi-Fi；取不到网络状态时按非Wi-Fi处理
     */
    public static boolean isWifi() {
        Context context = ADXiluSdk.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // A missing service, no active network, or a connected network that is not Wi-Fi (such as
        // mobile) all give false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
