/*
 * Performs one blocking HTTP exchange with HttpURLConnection and records the outcome in fields
 * that AsyncRequest reads afterwards. The constructor uses a marker request property to decide
 * whether response headers are kept. doHttp opens a plain or TLS connection, applies the config
 * and headers through RequestUtil, and sends the request. It reads the body into a string only for
 * a 200 response. Errors are not thrown: they produce a null result and a message in retError.
 */
package com.jaldavan.sdk.http.request;

import android.text.TextUtils;

import com.jaldavan.sdk.http.RequestUtil;
import com.jaldavan.sdk.http.config.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class BaseRequest {
	protected Request mRequest;
	protected int retCode;
	protected String retError;
	private int responseCount = 0;
    protected boolean retHeaderFields = false;
    protected Map<String, List<String>> mHeaderFields = null;

	/**
	 * Last status code received; stays 0 if doHttp fails before a response arrives.
	 */
	protected int httpRespCode;

	/**
	 * For the CIBA_RESPONSE_HEADER property, a value of "1" turns on header capture and any other
	 * non-empty value, such as "0", leaves it off. In both cases the key is then removed from the
	 * caller's map, so it is no longer among the request properties. An empty or missing value
	 * returns early and leaves the map unchanged.
	 */
	public BaseRequest(Request req) {
		mRequest = req;
        if (null != req && null != req.getRequestProperty()) {
            try {
                String responseHeaders = req.getRequestProperty().get("CIBA_RESPONSE_HEADER");
                if (TextUtils.isEmpty(responseHeaders)) {
                    return;
                }
                retHeaderFields = "1".equals(responseHeaders);
                req.getRequestProperty().remove("CIBA_RESPONSE_HEADER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Returns the decoded body only for HTTP 200. It returns null for any other status, and also
	 * on an exception, in which case retError holds the exception message.
	 */
	public String doHttp() {
        HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
        String result = null;
        try {
            String urlstr = mRequest.getUrl();
            String data_string = RequestUtil.buildQuery(mRequest.getUrlParams(), mRequest.getHttpConfig().getParamEncoding());
            URL xurl = RequestUtil.buildUrl(urlstr, mRequest.getMethod(), data_string);
            if (null != urlstr && urlstr.startsWith("https://")) {
                httpConnection = getHttpsURLConnection(xurl);
            } else {
                httpConnection = (HttpURLConnection) xurl.openConnection();
            }
            RequestUtil.setHttpConfig(httpConnection, mRequest);
            RequestUtil.setHttpHeader(mRequest, httpConnection);
           // GET only connects. Other methods get an output stream from
           // RequestUtil.httpOutputStream with data_string, and that stream is closed in finally.
           if ("GET".equalsIgnoreCase(mRequest.getMethod())) {
               httpConnection.connect();
           } else {
               outputStream = RequestUtil.httpOutputStream(httpConnection, data_string, mRequest);
           }
            final int responseCode = httpConnection.getResponseCode();
            // Headers are captured before the status check, so they are kept even for a non-200
            // response.
            if (retHeaderFields) {
                mHeaderFields = httpConnection.getHeaderFields();
            }
            httpRespCode = responseCode;
            responseCount++;
            // Any status other than 200, including 201 or 204, ends here without reading the body.
            if (HttpURLConnection.HTTP_OK != responseCode) {
               return null;
            }
            mRequest.getUrlParams();
            // 获取返回内容
            inputStream = RequestUtil.httpInputStream(mRequest, httpConnection);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = inputStream.read(buffer, 0, 1024)) > 0) {
                bytestream.write(buffer, 0, count);
            }
            result = RequestUtil.bytesToText(bytestream.toByteArray());
            // An empty body still returns the empty string; only retError records it.
            if (TextUtils.isEmpty(result)) {
                retError = "result data is empty";
            }
        } catch (Exception e) {
            retError = e.getMessage();
        }  finally {
            //关闭流
            closeStream(inputStream, outputStream);
        }
        return result;
	}
    /**
     * Starts from a TLSv1.2 context initialised with null managers, so the platform default key
     * and trust managers apply; if that setup throws, the connection keeps its own default
     * factory. A socket factory from HttpConfig is applied afterwards and so replaces the TLSv1.2
     * one.
     */
    private HttpsURLConnection getHttpsURLConnection(URL xurl) throws IOException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) xurl.openConnection();
        // 获取HttpConfig配置
        HttpConfig httpConfig = mRequest.getHttpConfig();
        try {
            // 使用TLSv1.2和系统默认的证书校验
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, new SecureRandom());
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory()); // 设置 ssl
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != httpConfig) {
            if (null != httpConfig.getHostnameVerifier()) {
                httpsURLConnection.setHostnameVerifier(httpConfig.getHostnameVerifier());
            }
            if (null != httpConfig.getSslSocketFactory()) {
                httpsURLConnection.setSSLSocketFactory(httpConfig.getSslSocketFactory());
            }
        }
        return httpsURLConnection;
    }
	/**
	 * Each close is wrapped on its own, so a failure closing the input stream still lets the
	 * output stream close.
	 */
	private void closeStream(Closeable... closeables) {
		if (null != closeables && closeables.length > 0) {
			for (Closeable closeable : closeables) {
				if (null != closeable) {
					try {
						closeable.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void setErrorInfo(int retCode, String retError) {
		this.retCode = retCode;
		this.retError = retError;
	}
}
