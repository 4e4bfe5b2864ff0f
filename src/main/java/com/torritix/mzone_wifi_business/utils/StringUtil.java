/*
 * Spells a decimal number of one or two digits in Chinese numerals.
 */
package com.torritix.mzone_wifi_business.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

	/** 数字"1"-"99"转为中文，如"21"为"二十一" */
	public static String getChineseFromNum(String num) {
		int n = Integer.parseInt(num);
		if (n < 10) {
			return DIGITS[n];
		}
		int tens = n / 10;
		int ones = n % 10;
		// From 10 to 19 the tens digit is dropped: 12 gives 十二, 20 gives 二十, and 35 gives 三十五.
		return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
	}
}
