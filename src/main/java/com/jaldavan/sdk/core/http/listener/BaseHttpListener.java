package com.jaldavan.sdk.core.http.listener;

import com.jaldavan.sdk.http.listener.SimpleHttpListener;

/**
 * SDK 接口请求回调：成功的响应交给 onResult(响应内容, 附加信息)，失败走 onFailure。
 */
public abstract class BaseHttpListener extends SimpleHttpListener {

    @Override
    public void onResponseResult(String result) {
        onResult(result, null);
    }

    public abstract void onResult(String result, String extra);

    @Override
    public abstract void onFailure(int code, String msg);
}
