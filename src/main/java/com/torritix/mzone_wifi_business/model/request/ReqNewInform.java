/*
 * Request body with the merchant id, the page and the is_read filter, all as strings.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 分页获取到店消息,is_read为筛选条件
 */
public class ReqNewInform {
	public String mid;
	public String page;
	public String is_read;

	public ReqNewInform(String mid, String page, String is_read) {
		this.mid = mid;
		this.page = page;
		this.is_read = is_read;
	}
}
