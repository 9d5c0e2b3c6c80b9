/*
 * Holds the settings a Request carries: content types, parameter encoding, the cache flag,
 * timeouts and optional TLS overrides. Request keeps a reference to this object rather than a
 * copy, so calling the timeout setters changes the values seen by any request that reads them
 * later.
 */
package com.jaldavan.sdk.http.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class HttpConfig {
    private String paramEncoding;
    private String acceptContentType;
    private boolean useCache;
    private String requestContentType;
    private long connectTimeout;
    private long readTimeout;

    /**
     * Never assigned in this class, so both stay null; BaseRequest.getHttpsURLConnection applies
     * each one only when it is non-null.
     */
    private HostnameVerifier hostnameVerifier;
    private SSLSocketFactory sslSocketFactory;

    public HttpConfig(String requestContentType, String acceptContentType, String paramEncoding, long connectTimeout, long readTimeout, boolean useCache) {
        this.requestContentType = requestContentType;
        this.acceptContentType = acceptContentType;
        this.paramEncoding = paramEncoding;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCache = useCache;
    }

    public String getParamEncoding() {
        return paramEncoding;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public String getAcceptContentType() {
        return acceptContentType;
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

}
