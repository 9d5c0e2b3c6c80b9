// Stand-in for Kuaishou's KsInitCallback: the answer to an init or start.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
