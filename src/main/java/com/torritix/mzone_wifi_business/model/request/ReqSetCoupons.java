/*
 * Request body for a new coupon: merchant id, title, amount, start and end times, and discount.
 * All are strings set once in the constructor.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 发布优惠券
 */
public class ReqSetCoupons {
	public String mid;
	public String title;
	public String amount;
	public String posttime;
	public String endtime;
	public String discount;

	public ReqSetCoupons(String mid, String title, String amount, String posttime, String endtime, String discount) {
		this.mid = mid;
		this.title = title;
		this.amount = amount;
		this.posttime = posttime;
		this.endtime = endtime;
		this.discount = discount;
	}
}
