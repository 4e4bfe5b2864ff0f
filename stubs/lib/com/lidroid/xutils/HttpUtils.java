/*
 * A small replacement for xUtils 2's HttpUtils (xUtils is not served): sends a request over
 * HttpURLConnection on a background thread and calls the callback back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;

public class HttpUtils {

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String responseTextCharset = "UTF-8";
	/**
	 * Stays 0 unless configured, which HttpURLConnection takes as no read timeout, and no connect
	 * timeout is set; xUtils defaults both to 15 seconds.
	 */
	private int soTimeout;

	public HttpUtils configResponseTextCharset(String charSet) {
		responseTextCharset = charSet;
		return this;
	}

	/** The read timeout, in ms. */
	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/** Kept for the callers: xUtils caches only GET replies, and every request here is a POST. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		return this;
	}

	/**
	 * Gives back nothing, while xUtils's send returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final T text = (T) request(method, url, params, callBack, handler);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>(text));
						}
					});
				} catch (IOException e) {
					fail(new HttpException(e));
				} catch (HttpException e) {
					fail(e);
				}
			}

			private void fail(final HttpException error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(error, error.getMessage());
					}
				});
			}
		});
	}

	/** Sends the body, telling the callback its progress, and answers the reply's text. */
	private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<?> callBack, Handler handler) throws IOException, HttpException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setReadTimeout(soTimeout);
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			for (NameValuePair header : params.getHeaders()) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			connection.setRequestProperty("Content-Type", params.getContentType());
			byte[] body = params.getEntity();
			final long total = body.length;
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			for (int sent = 0; sent < body.length;) {
				int n = Math.min(8192, body.length - sent);
				out.write(body, sent, n);
				sent += n;
				final long current = sent;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, true);
					}
				});
			}
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), responseTextCharset);
		} finally {
			connection.disconnect();
		}
	}
}
