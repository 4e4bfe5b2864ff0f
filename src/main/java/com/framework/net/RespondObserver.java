/*
 * Receives the outcome of HttpHelper.requestPost, keyed by the task id that call returned.
 */
package com.framework.net;

/**
 * 简单结果处理
 **/
public interface RespondObserver {
	public void updateSuccess(String taskId, String result);

	public void updateResponseError(String taskId, String errorMsg);
}
