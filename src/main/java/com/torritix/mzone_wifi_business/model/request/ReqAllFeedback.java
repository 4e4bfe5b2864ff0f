/*
 * Request body with the merchant id and the page number, with the page sent as a string.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 分页获取顾客反馈
 */
public class ReqAllFeedback {
	public String mid;
	public String page;

	public ReqAllFeedback(String mid, String page) {
		this.mid = mid;
		this.page = page;
	}
}
