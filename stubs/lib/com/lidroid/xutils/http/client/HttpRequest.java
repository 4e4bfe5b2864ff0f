/*
 * A small replacement for xUtils 2's HttpRequest (xUtils is not served): only its method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST; xUtils's HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
