/*
 * A small replacement for xUtils 2's RequestCallBack (xUtils is not served). Every method runs on
 * the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks onCancelled, which xUtils's RequestCallBack has.
 */
public abstract class RequestCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called as the body is sent: current of total bytes so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the error's message. */
	public abstract void onFailure(HttpException error, String msg);
}
