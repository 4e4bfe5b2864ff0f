/*
 * Holds one shared HttpUtils built on first request; the synchronized getter configures it once
 * with UTF-8 response text, a 15000 ms socket timeout and a 10-second cache expiry, and all
 * callers then share that instance and settings.
 */
package com.framework.net;

import com.lidroid.xutils.HttpUtils;

/**
 * 获取网络请求对象
 **/
public class XutilsHttpClient {

	private static HttpUtils mHttpUtils = null;

	public synchronized static HttpUtils getInstence() {
		if (null == mHttpUtils) {
			mHttpUtils = new HttpUtils();
			mHttpUtils.configResponseTextCharset("UTF-8");
			mHttpUtils.configSoTimeout(15000);
			mHttpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		}
		return mHttpUtils;
	}
}
