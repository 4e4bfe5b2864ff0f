/*
 * Request body with the merchant id, an int page number and the coupon-type flag.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 分页获取券使用记录,flag:1优惠券 2套餐券
 */
public class ReqUserCoupon {
	public String mid;
	public int page;
	public String flag;

	public ReqUserCoupon(String mid, int page, String flag) {
		this.mid = mid;
		this.page = page;
		this.flag = flag;
	}
}
