/*
 * Parsed coupon page. The MerchantInfo node carries code, page and allpage for paging, plus a list
 * of Value items with title, time range, discount and the inde status.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 已发布的优惠券(分页)
 */
public class RespGetCoupons {
	public MerchantInfo MerchantInfo;

	/**
	 * MerchantInfo节点
	 */
	public static class MerchantInfo {
		public int code;
		public int page;
		public int allpage;
		public List<Value> value;
	}

	/**
	 * 优惠券,inde:1有效 2即将到期 3已过期
	 */
	public static class Value {
		public String title;
		public String posttime;
		public String endtime;
		public String discount;
		public int inde;
	}
}
