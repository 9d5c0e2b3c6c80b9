// Stand-in for Tencent TBS's WebSettings: passes each setting to the system WebView's settings.
// The app cache, database paths and plugins are gone from the system WebView, so those are kept
// by it as it decides (no-ops here).
package com.tencent.smtt.sdk;

public class WebSettings {

    /**
     * Only NARROW_COLUMNS is defined here; TBS also has NORMAL and SINGLE_COLUMN.
     */
    public enum LayoutAlgorithm {NARROW_COLUMNS}

    public enum PluginState {ON_DEMAND}

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mSettings.setDomStorageEnabled(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        mSettings.setGeolocationEnabled(enabled);
    }

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }

    public void setDatabasePath(String path) {
    }

    public void setGeolocationDatabasePath(String path) {
    }

    public void setPluginState(PluginState state) {
    }
}
