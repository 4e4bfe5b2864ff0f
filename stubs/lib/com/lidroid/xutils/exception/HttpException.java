/*
 * A small replacement for xUtils 2's HttpException (xUtils is not served): a request that failed,
 * by its cause or by the server's status.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Keeps no status code, unlike xUtils's HttpException, which has getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
