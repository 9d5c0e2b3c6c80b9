package com.jalravel.tbs.utils;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view on the TBS core; its users set the clients and settings they need.
 */
public class X5WebView extends WebView {

    /**
     * Only the context constructor exists, so this view cannot be inflated from an XML layout.
     */
    public X5WebView(Context context) {
        super(context);
    }
}
