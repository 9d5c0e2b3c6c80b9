// Stand-in for Tencent TBS's JsResult: the user's answer to a JS alert or confirm.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
