// Stand-in for Tencent TBS's JsResult: the answer to a JS alert or confirm. The app leaves its
// dialogs to the system WebView, which answers them itself.
package com.tencent.smtt.export.external.interfaces;

/**
 * TBS's JsResult has confirm and cancel; this stub has neither.
 */
public interface JsResult {
}
