/*
 * Request body with the merchant id, the coupon number to look up in key, and the flag for the
 * coupon type.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 按券号查找券,flag:1优惠券 2套餐券
 */
public class ReqSearchCoupon {
	public String mid;
	public String key;
	public String flag;

	public ReqSearchCoupon(String mid, String key, String flag) {
		this.mid = mid;
		this.key = key;
		this.flag = flag;
	}
}
