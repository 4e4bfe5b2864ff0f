/*
 * Reply listing set-meal coupon uses: Common holds a code and list, one entry per use with the
 * phone and use_time.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 套餐券使用记录
 */
public class RespUserTaoCan {
	public Common Common;

	/**
	 * Common节点
	 */
	public static class Common {
		public int code;
		public List<Data> list;
	}

	/**
	 * 一次使用,use_time为秒
	 */
	public static class Data {
		public String phone;
		public String use_time;
	}
}
