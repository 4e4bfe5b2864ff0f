/*
 * Converts between dash-separated date strings and Unix time in seconds, using SimpleDateFormat in
 * the default time zone and returning an empty string on bad input.
 */
package com.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间戳(秒)转换
 */
public class DateUtil {

	/**
	 * "yyyy-M-d-HH-mm-ss"格式的时间转为秒级时间戳，如"2015-3-5-00-00-00"
	 */
	public static String dataOne(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-M-d-HH-mm-ss", Locale.CHINA).parse(time);
			// getTime gives milliseconds, so dividing by 1000 yields seconds and drops the
			// fraction.
			return String.valueOf(date.getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 秒级时间戳转为"yyyy-MM-dd HH:mm"，不是数字时返回""
	 */
	public static String timestampToFormat(String timestamp) {
		try {
			// Null or non-numeric input throws NumberFormatException, which returns an empty
			// string.
			long seconds = Long.parseLong(timestamp);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
