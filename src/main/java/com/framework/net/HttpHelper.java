/*
 * Sends HTTP POST requests through the shared xUtils client and reports the results to caller
 * callbacks. requestPost serializes a request's params to JSON with JsonHelper, posts them as a
 * single form field, and returns a task id at once; the same id comes back to the RespondObserver
 * when the response or failure arrives. upload posts one file as multipart form data and forwards
 * every progress and result callback to an OnUploadListener. getRequestParams separately turns
 * name/value pairs into a URL-encoded query string.
 */
package com.framework.net;

import com.framework.utils.StringUtil;
import com.framework.utils.log.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * http请求帮助类
 **/
public class HttpHelper {

    private static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * Form field name that carries the whole JSON body in requestPost.
     */
    private static final String PARAMS = "content";

    private static HttpHelper helper;

    /**
     * Created on first call and then reused; the helper holds no per-request state, so one
     * instance can serve every caller.
     */
    public static HttpHelper getInstance() {
        if (null == helper) {
            helper = new HttpHelper();
        }
        return helper;
    }

    /**
     * 发起网络请求(post)
     *
     * @param request 请求对象
     * @param observer 请求唤醒（统一唤醒）
     * @return 请求id号
     */
    public String requestPost(final BaseRequest request,
                              final RespondObserver observer) {
        // The id is made before sending so it can be returned right away and captured by the
        // callback below, letting a caller with several requests in flight match each result to
        // its request.
        final String taskId = StringUtil.getSerialNumber();
        LogUtil.w(TAG, "=========================请求========================");
        LogUtil.w(TAG, "url: " + request.getUrl());
        LogUtil.w(TAG, "method: post");
        // The whole params object becomes one JSON string; e.g. an object with int a = 1 and
        // String b = "x" is posted as content={"a":1,"b":"x"}.
        String json = JsonHelper.getJsontFromObject(request.getParams());
        RequestParams params = new RequestParams();
        params.addBodyParameter(PARAMS, json);
        LogUtil.w(TAG, "prams: " + PARAMS + " = " + json);
        XutilsHttpClient.getInstence().send(
                HttpRequest.HttpMethod.POST, request.getUrl(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.w(TAG, "success: ");
                        LogUtil.w(TAG, responseInfo.result);
                        // Hands the raw response text to the observer; no parsing or code checks
                        // happen at this level.
                        observer.updateSuccess(taskId, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.w(TAG, "failure: ");
                        LogUtil.w(TAG, "error: " + error);
                        LogUtil.w(TAG, "msg: " + msg);
                        // Only the message string reaches the observer; the HttpException itself
                        // is logged and then dropped.
                        observer.updateResponseError(taskId, msg);
                    }
                });
        // send returns before the response arrives, so callers get the id first and the observer
        // call later.
        return taskId;
    }

    /**
     * Posts the file at path under form field key to url; no task id is returned, so the listener
     * given here is the only way to see progress and outcome.
     */
    public void upload(String path, String key, String url, final OnUploadListener uploadListener) {
        RequestParams params = new RequestParams();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        params.addHeader("enctype", "multipart/form-data");
        params.addBodyParameter(list);
        params.addBodyParameter(key, new File(path));
        LogUtil.w(TAG, "=========================请求========================");
        LogUtil.w(TAG, "path: " + path);
        LogUtil.w(TAG, "url: " + url);
        LogUtil.w(TAG, "method: post");
        LogUtil.w(TAG, "key: " + key);
        for (int i = 0; i < list.size(); i++) {
            LogUtil.w(TAG, list.get(i).getName() + " = " + list.get(i).getValue());
        }
        XutilsHttpClient.getInstence().send(
                HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        // Each callback runs the superclass version first and then passes the same
                        // arguments straight through to the listener.
                        super.onStart();
                        uploadListener.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        uploadListener.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.w(TAG, "success: ");
                        LogUtil.w(TAG, responseInfo.result);
                        uploadListener.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.w(TAG, "failure: ");
                        LogUtil.w(TAG, "error: " + error);
                        LogUtil.w(TAG, "msg: " + msg);
                        uploadListener.onFailure(error, msg);
                    }
                });

    }

    /**
     * 获取请求参数
     */
    public String getRequestParams(List<? extends NameValuePair> nameValuePairs) {
        StringBuffer buffer = new StringBuffer("");
        boolean hasValue = false;
        // Null and empty lists both yield an empty string.
        if (nameValuePairs == null || nameValuePairs.isEmpty()) {
            return buffer.toString();
        }

        for (int i = 0; i < nameValuePairs.size(); i++) {
            // Pairs with an empty value are skipped; e.g. a=1, b="", c="x y" gives a=1&c=x+y,
            // since names are appended as they are and only values go through URLEncoder.
            hasValue = StringUtil.isNotEmpty(nameValuePairs.get(i).getValue());
            try {
                if (hasValue) {
                    // The ampersand is added only once the buffer already holds a pair, so skipped
                    // leading pairs never leave a leading separator.
                    if (buffer.length() == 0) {
                        buffer.append(nameValuePairs.get(i).getName()
                                + "="
                                + URLEncoder.encode(
                                nameValuePairs.get(i).getValue(), "utf-8"));
                    } else {
                        buffer.append("&"
                                + nameValuePairs.get(i).getName()
                                + "="
                                + URLEncoder.encode(
                                nameValuePairs.get(i).getValue(), "utf-8"));
                    }

                    LogUtil.w(TAG, nameValuePairs.get(i).getName() + " = "
                            + nameValuePairs.get(i).getValue());
                }
            } catch (UnsupportedEncodingException e) {
                // A pair whose value can't be encoded is logged and left out, and the loop carries
                // on with the remaining pairs.
                LogUtil.e(TAG, "NameValuePair转换出错：" + e.toString());
            }
        }
        return buffer.toString();
    }


}
