/*
 * InitCenter creates implementers by reflection and runs them with the context and debug flag.
 */
package com.jaldavan.sdk.shell.initer;

import android.content.Context;

public interface ILibIniter {
    /**
     * 初始化三方库
     */
    void init(Context context, Boolean debuggable);
}
