/*
 * Plain holder that pairs an endpoint URL with a parameter object; both stay null until their
 * setters run.
 */
package com.framework.net;

/**
 * 请求对象：接口地址和参数对象（以json发送）
 */
public class BaseRequest {

	private String url;
	private Object params;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}
}
