/*
 * Plain holder for one HTTP call. The method, URL and HttpConfig are fixed at construction, while
 * the content type, URL parameters and request properties are set afterwards, as AsyncHttpClient
 * does before wrapping the Request in an AsyncRequest. Maps are stored by reference, and
 * BaseRequest's constructor removes a key from the request-property map in place.
 */
package com.jaldavan.sdk.http.request;

import com.jaldavan.sdk.http.config.HttpConfig;

import java.util.Map;

public class Request {
	private String method;
	private String url;
	private int retryCount = 0;
	private HttpConfig httpConfig;
	private String contentType;
	private Map<String, String> urlParams;
	private Map<String, String> requestProperty;

	public Request(String method, String url, HttpConfig httpConfig) {
		this.method = method;
		this.url = url;
		this.httpConfig = httpConfig;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public HttpConfig getHttpConfig() {
		return httpConfig;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Stores the given string as contentType; AsyncHttpClient passes its urlParams string here.
	 */
	public void getContentType(String getContentType) {
		this.contentType = getContentType;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public boolean isFirstAttempt() {
		return retryCount == 0;
	}

	public void setUrlParams(Map<String, String> urlParams) {
		this.urlParams = urlParams;
	}

	public Map<String, String> getRequestProperty() {
		return requestProperty;
	}

	public void setRequestProperty(Map<String, String> requestProperty) {
		this.requestProperty = requestProperty;
	}
}
