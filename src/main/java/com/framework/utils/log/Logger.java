/*
 * Wraps the android.util.Log levels. Each method writes only when Config.IS_LOG_OUT is true, and
 * log writes at verbose level. These are instance methods, so callers need a Logger object.
 */
package com.framework.utils.log;

import android.util.Log;

import com.framework.Config;

/**
 * 日志输出，Config.IS_LOG_OUT为false时不输出
 */
public class Logger {

	public void i(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.i(tag, msg);
		}
	}

	public void d(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.d(tag, msg);
		}
	}

	public void e(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.e(tag, msg);
		}
	}

	public void w(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.w(tag, msg);
		}
	}

	public void log(String tag, String msg) {
		if (Config.IS_LOG_OUT) {
			Log.v(tag, msg);
		}
	}
}
