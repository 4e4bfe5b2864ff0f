package com.lidroid.xutils.exception;

/**
 * A small replacement for xUtils 2's HttpException (xUtils is not served): a request that failed,
 * by its cause or by the server's status.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
