/*
 * Request body with the merchant id, page and page size; here page and pagesize are ints, not
 * strings.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 分页获取优惠券/套餐券
 */
public class ReqCoupons {
	public String mid;
	public int page;
	public int pagesize;

	public ReqCoupons(String mid, int page, int pagesize) {
		this.mid = mid;
		this.page = page;
		this.pagesize = pagesize;
	}
}
