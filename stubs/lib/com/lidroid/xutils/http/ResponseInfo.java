/*
 * A small replacement for xUtils 2's ResponseInfo (xUtils is not served): the reply to a request.
 */
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils's ResponseInfo also carries the status code and headers.
 */
public class ResponseInfo<T> {

	/** The reply's body as text. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
