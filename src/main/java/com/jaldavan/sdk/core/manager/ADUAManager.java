/*
 * Resolves the device's browser user-agent string once and keeps it in memory (cache_ua) and in
 * SPManager storage, so later calls and later process runs skip the lookup. getUserAgent checks
 * memory, then storage, then calls resolveDefaultUserAgent. That method asks WebSettings first and
 * falls back to loadUserAgent. loadUserAgent builds a throwaway WebView only on the main thread
 * and otherwise reads the http.agent system property. getUserAgent1 only reads storage and never
 * starts a lookup.
 */
package com.jaldavan.sdk.core.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldavan.sdk.ADXiluSdk;

public class ADUAManager {

    /**
     * In-memory copy that stays empty until a usable agent is found, so an empty value means the
     * lookup runs again on the next getUserAgent call.
     */
    private String cache_ua;

    private final static String SP_KEY_CACHE_UA = "XILU_AD_CACHE_UA";

    private static ADUAManager manager;

    public static ADUAManager getInstance() {
        if (manager == null) {
            synchronized (ADUAManager.class) {
                if (manager == null) {
                    manager = new ADUAManager();
                }
            }
        }
        return manager;
    }

    /**
     * Prefers the static WebSettings lookup, which needs no WebView instance. Any exception there,
     * or a missing SDK context, drops to loadUserAgent, so the result may be an empty string.
     */
    private String resolveDefaultUserAgent() {
        String ua = "";
        Context context = ADXiluSdk.getInstance().getContext();
        if (context != null) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                ua = loadUserAgent();
            }
        } else {
            ua = loadUserAgent();
        }
        return ua;
    }

    private String loadUserAgent() {
        // A WebView may only be created on the main thread, so off that thread this branch is
        // skipped and the system property is used instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                Context context = ADXiluSdk.getInstance().getContext();
                if (context != null) {
                    WebView webview = new WebView(context);
                    webview.removeJavascriptInterface("searchBoxJavaBridge_");
                    webview.removeJavascriptInterface("accessibility");
                    webview.removeJavascriptInterface("accessibilityTraversal");
                    webview.getSettings().setAllowFileAccess(false);
                    String userAgent = webview.getSettings().getUserAgentString();

                    // The WebView exists only to read its settings, so it is torn down at once; a
                    // failure during teardown is printed and does not discard the agent already
                    // read.
                    try {
                        ViewParent parent = webview.getParent();
                        if (parent != null && (parent instanceof ViewGroup)) {
                            ((ViewGroup) parent).removeView(webview);
                        }
                        webview.stopLoading();
                        webview.loadUrl("about:blank");
                        webview.removeAllViews();
                        webview.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (userAgent != null && userAgent.length() > 0) {
                        return userAgent;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // This property usually has the form "Dalvik/... (Linux; ...)", which getUserAgent
            // refuses to cache.
            String userAgent = System.getProperty("http.agent");
            if (userAgent != null && userAgent.length() > 0) {
                return userAgent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(cache_ua)) {
            String strCacheUA = SPManager.getInstance().getString(SP_KEY_CACHE_UA);
            if (TextUtils.isEmpty(strCacheUA)) {
                String ua = resolveDefaultUserAgent();
                try {
                    // Only a non-empty agent not starting with "Dalvik" is kept. Otherwise nothing
                    // is stored and cache_ua is returned unchanged (null or empty), so the next
                    // call tries again.
                    if (!TextUtils.isEmpty(ua) && !ua.startsWith("Dalvik")) {
                        cache_ua = ua;
                        SPManager.getInstance().putString(SP_KEY_CACHE_UA, ua);
                    }
                } catch (Exception e) {
                }
            } else {
                cache_ua = strCacheUA;
            }
        }
        return cache_ua;
    }

    /**
     * Reads only the stored agent and never resolves a new one. It returns that value only on the
     * call that copies it into cache_ua; every other path returns an empty string, including when
     * cache_ua is already filled.
     */
    public String getUserAgent1() {
        if (TextUtils.isEmpty(cache_ua)) {
            String strCacheUA = SPManager.getInstance().getString(SP_KEY_CACHE_UA);
            if (!TextUtils.isEmpty(strCacheUA)) {
                cache_ua = strCacheUA;
                return strCacheUA;
            }
        }
        return "";
    }

}
