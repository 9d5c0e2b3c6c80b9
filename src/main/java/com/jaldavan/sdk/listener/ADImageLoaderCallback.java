/*
 * Image-load callback with empty success and error hooks for subclasses to override.
 */
package com.jaldavan.sdk.listener;

public class ADImageLoaderCallback {
    public void onSuccess() {
    }

    public void onError() {
    }
}
