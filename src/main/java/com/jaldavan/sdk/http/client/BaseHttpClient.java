package com.jaldavan.sdk.http.client;

import com.jaldavan.sdk.http.config.HttpConfig;

/**
 * 请求客户端基类：持有所有请求共用的 HttpConfig，设置方法返回客户端本身便于链式调用
 */
public abstract class BaseHttpClient<T extends BaseHttpClient<T>> {
    /**
     * One config per client, shared by every request that reads it. The setters below change it in
     * place.
     */
    private final HttpConfig httpConfig = new HttpConfig("application/x-www-form-urlencoded",
            "application/json", "UTF-8", 10000L, 10000L, false);

    public HttpConfig getHttpConfig() {
        return httpConfig;
    }

    @SuppressWarnings("unchecked")
    public T setConnectTimeout(long connectTimeout) {
        httpConfig.setConnectTimeout(connectTimeout);
        // This unchecked cast holds as long as each subclass passes itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setReadTimeout(long readTimeout) {
        httpConfig.setReadTimeout(readTimeout);
        return (T) this;
    }
}
