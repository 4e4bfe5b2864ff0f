/*
 * Static logging front end over one shared Logger instance. The Object-tag overloads turn the
 * caller object into a class-name tag and forward to the String-tag versions. Warnings longer than
 * 1000 characters are split into consecutive chunks, and printRequestXml feeds a string through
 * that warning path line by line.
 */
package com.framework.utils.log;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class LogUtil {
	private static final Logger logger = new Logger();

	public static void i(String tag, String msg) {
		logger.i(tag, msg);
	}

	public static void i(Object tag, String msg) {
		String strTag = getTag(tag);
		i(strTag, msg);
	}

	public static void d(String tag, String msg) {
		logger.d(tag, msg);
	}

	public static void d(Object tag, String msg) {
		String strTag = getTag(tag);
		d(strTag, msg);
	}

	public static void w(Object tag, String msg) {
		String strTag = getTag(tag);
		LogUtil.w(strTag, msg);
	}

	public static void e(String tag, String msg) {
		logger.e(tag, msg);
	}

	public static void e(Object tag, String msg) {
		String strTag = getTag(tag);
		e(strTag, msg);
	}

	public static void log(String tag, String msg) {
		logger.log(tag, msg);
	}

	public static void log(Object tag, String msg) {
		String strTag = getTag(tag);
		log(strTag, msg);
	}

	/**
	 * obj must not be null. Anonymous classes have an empty simple name, so the tag comes from the
	 * full name: "com.a.Foo$1" becomes "Foo$1" after the last dot, then "Foo" before the "$".
	 */
	private static String getTag(Object obj) {
		String tag = obj.getClass().getSimpleName();
		if (TextUtils.isEmpty(tag)) {
			String className = obj.getClass().getName();
			String[] strs = className.split("\\.");
			tag = strs[strs.length - 1].split("\\$")[0];
		}
		return tag;

	}
	
	public static void printRequestXml(final String xml) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new StringReader(xml));
            String line = null;
            while ((line = reader.readLine()) != null) {
            	// The tag is a String literal, so the String overload is chosen and long lines are
            	// chunked as well.
            	w("request xml:","request xml:"+line);
            }
        } catch (IOException e) {
            e("LOG_TAG", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
	
	public static void w(String tag, String msg) {
		 int maxLogSize = 1000;
		if (msg.length() <= maxLogSize) {
			logger.w(tag, msg);
		} else {
			// 分段输出过长的日志
			for (int i = 0; i * maxLogSize < msg.length(); i++) {
				int start = i * maxLogSize;
				int end = (i + 1) * maxLogSize;
				end = end > msg.length() ? msg.length() : end;
				logger.w(tag, msg.substring(start, end));
			}
		}
	}

}
