/*
 * Single no-argument callback for an exposure event; it carries no ad data.
 */
package com.jaldavan.sdk.ad.expose;

public interface ADXiluExposeListener {
    void onExpose();
}
