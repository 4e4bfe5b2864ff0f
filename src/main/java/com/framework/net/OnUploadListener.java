/*
 * Receives the upload events HttpHelper.upload forwards: start, progress counts, the raw response
 * text or the failure.
 */
package com.framework.net;

import com.lidroid.xutils.exception.HttpException;

public interface OnUploadListener {
	public void onStart();

	public void onLoading(long total, long current, boolean isUploading);

	public void onSuccess(String result);

	public void onFailure(HttpException error, String msg);
}
