/*
 * Tells whether the text is exactly 11 digits: a 1, then a digit from 3 to 9, then nine more
 * digits.
 */
package com.torritix.mzone_wifi_business.utils;

/**
 * 格式校验
 */
public class ValidataUtil {

	/** 是否为大陆手机号 */
	public static boolean valiCallNumber(String phone) {
		return phone.matches("^1[3-9]\\d{9}$");
	}
}
