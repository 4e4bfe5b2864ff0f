/*
 * Builds serial numbers from the current time in milliseconds plus a static counter, so two calls
 * in the same millisecond still differ. Also tests whether a string is non-null and non-empty.
 */
package com.framework.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final AtomicLong COUNTER = new AtomicLong();

	/** 每次调用都不同的流水号 */
	public static String getSerialNumber() {
		return System.currentTimeMillis() + "-" + COUNTER.incrementAndGet();
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
