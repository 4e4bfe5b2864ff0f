/*
 * Reply to a coupon lookup by number: Common holds a code and one coupon in list, all as public
 * fields with no getters.
 */
package com.torritix.mzone_wifi_business.model.response;

/**
 * 按券号查到的优惠券
 */
public class RespSearchCoupon {
	public Common Common;

	/**
	 * Common节点
	 */
	public static class Common {
		public int code;
		public Data list;
	}

	/**
	 * 顾客领取的优惠券,utime为"0"表示未使用
	 */
	public static class Data {
		public String aid;
		public String title;
		public String numbers;
		public String discount;
		public String phone;
		public String utime;
	}
}
