// Stand-in for Tencent TBS's IX5WebChromeClient: the callback that ends a full-screen custom view.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
