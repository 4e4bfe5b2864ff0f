/*
 * Request body with the merchant id, the page and the is_dispose filter, all sent as strings.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 分页获取订单,is_dispose为筛选条件
 */
public class ReqUserOrder {
	public String mid;
	public String page;
	public String is_dispose;

	public ReqUserOrder(String mid, String page, String is_dispose) {
		this.mid = mid;
		this.page = page;
		this.is_dispose = is_dispose;
	}
}
