/*
 * Reply to a set-meal coupon lookup by number: Common holds a code and one coupon in list, whose
 * details list names each item of the set with its quantity as text.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 按券号查到的套餐券
 */
public class RespSearchTaoCan {
	public Common Common;

	/**
	 * Common节点
	 */
	public static class Common {
		public int code;
		public Data list;
	}

	/**
	 * 顾客领取的套餐券,use_time为"0"表示未使用
	 */
	public static class Data {
		public String aid;
		public String title;
		public String reelnum;
		public String costs;
		public String phone;
		public String use_time;
		public List<Details> details;
	}

	/**
	 * 套餐内的一项
	 */
	public static class Details {
		public String details;
		public String quantity;
	}
}
